/*
 * Drives a file download protocol, and also handles typed chat and some script opcodes.
 * pumpDownloads is meant to be called repeatedly: each call sends queued urgent and normal
 * requests, then reads whatever bytes are available into the response in progress, keeping its
 * place in ServerState between calls. takeTypedChat gathers keyboard characters into chatLine and,
 * on Enter, sends them through buildOptionPacket. buildOptionPacket turns colour and effect
 * prefixes into bytes of a length-prefixed packet.
 */
package unnamed;

import java.io.IOException;

public class DownloadManager {

    static String trueString = "true";
    static String comma = ",";
    static String pipeSeparator = "|";
    static String openParen = " (";
    static String closeParen = ")";
    static String arrowSeparator = "->";
    static String lineBreakTag = "<br>";
    static String closeColTag = "</col>";

    /**
     * Returns true while all is well, including when nothing is pending and when the call stops to
     * wait for more bytes. Returns false when there is no connection or when the connection was
     * just dropped after an I/O or CRC failure.
     */
    public static boolean pumpDownloads(int opaque) {
        long now = SlotRegistry.getSyncedTime(-1867500284);
        int elapsed = (int) (now - ServerState.lastPollTime);
        ServerState.lastPollTime = now;
        // Capping each step at 200 ms means a long gap between calls adds at most 200 to idleTime.
        // Only a run of calls that receive no bytes reaches the 30000 ms timeout below, which is
        // handled by the catch block.
        if (elapsed > 200) {
            elapsed = 200;
        }
        ServerState.idleTime += elapsed;
        if (ServerState.normalInFlight == 0 && 0 == ServerState.urgentInFlight && 0 == ServerState.normalQueued && 0 == ServerState.urgentQueued) {
            return true;
        }
        if (ServerState.connection == null) {
            return false;
        }

        try {
            if (ServerState.idleTime > 30000) {
                throw new IOException();
            }

            // At most 200 urgent and 200 normal requests are in flight at once. Each request is 4
            // bytes: a type byte (1 for urgent, 0 for normal) followed by the 24-bit key. The key
            // packs the archive above the 16-bit group, so archive 2, group 300 becomes (2 << 16)
            // + 300 = 131372.
            while (ServerState.urgentInFlight < 200 && ServerState.urgentQueued > 0) {
                Node task = (FileRequest) ServerState.urgentQueue.first();
                PacketBuffer request = new PacketBuffer(4);
                request.writeByte(1, (short) 11398);
                request.writeMedium((int) task.key, (byte) 0);
                ServerState.connection.write(request.data, 0, 4, (short) 26113);
                ServerState.urgentRequests.insert(task, task.key);
                --ServerState.urgentQueued;
                ++ServerState.urgentInFlight;
            }

            while (ServerState.normalInFlight < 200 && ServerState.normalQueued > 0) {
                FileRequest task = (FileRequest) ServerState.normalQueue.getFirst();
                PacketBuffer request = new PacketBuffer(4);
                request.writeByte(0, (short) -11991);
                request.writeMedium((int) task.key, (byte) 0);
                ServerState.connection.write(request.data, 0, 4, (short) 24048);
                task.unlinkSecondary();
                ServerState.normalRequests.insert(task, task.key);
                --ServerState.normalQueued;
                ++ServerState.normalInFlight;
            }

            // At most 100 read steps run per call. Each step reads one header piece or one stretch
            // of block data, and any received byte resets idleTime.
            for (int attempt = 0; attempt < 100; ++attempt) {
                int available = ServerState.connection.bytesAvailable((byte) 87);
                if (available < 0) {
                    throw new IOException();
                }
                if (available == 0) {
                    return true;
                }

                ServerState.idleTime = 0;
                // An 8-byte header starts a new response; a single marker byte starts each following block.
                int headerSize = 0;
                if (null == PendingRequest.current) {
                    headerSize = 8;
                } else if (0 == ServerState.blockOffset) {
                    headerSize = 1;
                }

                // Header bytes may arrive across several calls. headerBuffer.position keeps how
                // many are already in, and the call returns early until all headerSize bytes are
                // present. A nonzero xorKey is applied only to the newly read bytes.
                if (headerSize > 0) {
                    int toRead = headerSize - ServerState.headerBuffer.position;
                    if (toRead > available) {
                        toRead = available;
                    }

                    ServerState.connection.readBlock(ServerState.headerBuffer.data, ServerState.headerBuffer.position, toRead, 1332637993);
                    if (ServerState.xorKey != 0) {
                        for (int i = 0; i < toRead; ++i) {
                            ServerState.headerBuffer.data[ServerState.headerBuffer.position + i] ^= ServerState.xorKey;
                        }
                    }

                    ServerState.headerBuffer.position += toRead;
                    if (ServerState.headerBuffer.position < headerSize) {
                        return true;
                    }

                    if (PendingRequest.current == null) {
                        ServerState.headerBuffer.position = 0;
                        // The header is an archive byte, a group short, a compression byte and a
                        // 4-byte size, read from offset 0 after the position is reset.
                        int archiveId = ServerState.headerBuffer.readUnsignedByte(953878016);
                        int groupId = ServerState.headerBuffer.readUnsignedShort(455195917);
                        int compression = ServerState.headerBuffer.readUnsignedByte(953878016);
                        int size = ServerState.headerBuffer.readInt(-353043483);
                        long key = groupId + (archiveId << 16);
                        // urgentRequests is searched first. CurveEvaluator.initialized records
                        // which table matched, so completion decrements the right in-flight count
                        // and storeFile gets the same flag. A header whose key is in neither table
                        // aborts the connection.
                        FileRequest request = (FileRequest) ServerState.urgentRequests.find(key);
                        CurveEvaluator.initialized = true;
                        if (request == null) {
                            request = (FileRequest) ServerState.normalRequests.find(key);
                            CurveEvaluator.initialized = false;
                        }

                        if (request == null) {
                            throw new IOException();
                        }

                        // The buffer starts with the compression byte and size just read, then
                        // receives the body. An uncompressed group needs size more bytes, and a
                        // compressed one needs size + 4. Example: compression 0, size 1000 and
                        // padding 2 give a 1007-byte buffer with 1005 bytes expected.
                        int headerLength = compression == 0 ? 5 : 9;
                        PendingRequest.current = request;
                        GcState.responseBuffer = new PacketBuffer(PendingRequest.current.padding + (headerLength + size));
                        GcState.responseBuffer.writeByte(compression, (short) 26263);
                        GcState.responseBuffer.writeInt(size, 2095152367);
                        // The 8-byte header used up the start of the first 512-byte block, which
                        // leaves 504 data bytes in it.
                        ServerState.blockOffset = 8;
                        ServerState.headerBuffer.position = 0;
                    } else if (0 == ServerState.blockOffset) {
                        // A marker byte of -1 (0xFF) continues the current response, counting as
                        // the block's first byte. Any other byte drops the current request.
                        // Because headerBuffer.position stays at 1, that byte becomes the first
                        // byte of the next 8-byte header, and only 7 more are read.
                        if (ServerState.headerBuffer.data[0] == -1) {
                            ServerState.blockOffset = 1;
                            ServerState.headerBuffer.position = 0;
                        } else {
                            PendingRequest.current = null;
                        }
                    }
                } else {
                    // total excludes the padding, which is never read from the connection. Each
                    // read stops at the block's end, the response's end or the available byte
                    // count, whichever comes first.
                    int total = GcState.responseBuffer.data.length - PendingRequest.current.padding;
                    int toRead = 512 - ServerState.blockOffset;
                    if (toRead > total - GcState.responseBuffer.position) {
                        toRead = total - GcState.responseBuffer.position;
                    }

                    if (toRead > available) {
                        toRead = available;
                    }

                    ServerState.connection.readBlock(GcState.responseBuffer.data, GcState.responseBuffer.position, toRead, 1444039155);
                    if (ServerState.xorKey != 0) {
                        for (int i = 0; i < toRead; ++i) {
                            GcState.responseBuffer.data[i + GcState.responseBuffer.position] ^= ServerState.xorKey;
                        }
                    }

                    GcState.responseBuffer.position += toRead;
                    ServerState.blockOffset += toRead;
                    if (total == GcState.responseBuffer.position) {
                        // Key 16711935 is (255 << 16) + 255, which is archive 255, group 255. Its
                        // data becomes Ports.referenceData without a CRC check and is passed to
                        // loadReferenceTable for every one of the 256 archive slots that holds a
                        // loader.
                        if (16711935L == PendingRequest.current.key) {
                            Ports.referenceData = GcState.responseBuffer;

                            for (int index = 0; index < 256; ++index) {
                                CacheGroupLoader loader = ServerState.archives[index];
                                if (loader != null) {
                                    Network.loadReferenceTable(loader, index, -2059005384);
                                }
                            }
                        } else {
                            // The CRC covers the compression byte, the size and the body, which is
                            // everything except the padding. On a mismatch the connection is
                            // closed and dropped, and a new xorKey is drawn. Math.random() * 255 +
                            // 1 lies in [1, 256), so the int is 1 to 255 and the byte is never 0,
                            // though values above 127 become negative.
                            ServerState.crc.reset();
                            ServerState.crc.update(GcState.responseBuffer.data, 0, total);
                            if ((int) ServerState.crc.getValue() != PendingRequest.current.crc) {
                                try {
                                    ServerState.connection.close((byte) 2);
                                } catch (Exception ignored) {
                                }

                                ++ServerState.crcErrors;
                                ServerState.connection = null;
                                ServerState.xorKey = (byte) (int) (Math.random() * 255.0D + 1.0D);
                                return false;
                            }

                            // A verified file clears both error counters. storeFile gets the group
                            // id from the low 16 bits, plus a flag that is true only when the
                            // archive bits equal 255.
                            ServerState.crcErrors = 0;
                            ServerState.ioErrors = 0;
                            PendingRequest.current.archive.storeFile((int) (PendingRequest.current.key & 65535L), GcState.responseBuffer.data, 16711680L == (PendingRequest.current.key & 16711680L), CurveEvaluator.initialized, (byte) -9);
                        }

                        PendingRequest.current.unlink();
                        if (CurveEvaluator.initialized) {
                            --ServerState.urgentInFlight;
                        } else {
                            --ServerState.normalInFlight;
                        }

                        ServerState.blockOffset = 0;
                        PendingRequest.current = null;
                        GcState.responseBuffer = null;
                    } else {
                        // A partly filled block means the connection has run dry for now. A full
                        // 512-byte block resets blockOffset, so the next step reads the following
                        // marker byte.
                        if (512 != ServerState.blockOffset) {
                            return true;
                        }

                        ServerState.blockOffset = 0;
                    }
                }
            }

            return true;
        } catch (IOException e) {
            // An I/O failure closes the connection, counts an I/O error and leaves connection
            // null. Later calls with work pending then return false until a connection is set
            // again.
            try {
                ServerState.connection.close((byte) 2);
            } catch (Exception ignored) {
            }

            ServerState.ioErrors++;
            ServerState.connection = null;
            return false;
        }
    }

    /**
     * Counts chars, not encoded bytes, plus one for the terminator, so "abc" gives 4.
     */
    public static int cstringLength(String text, byte opaque) {
        return text.length() + 1;
    }

    // The line being typed in the game: Enter sends it as public chat, Backspace takes a character back.
    static final StringBuilder chatLine = new StringBuilder();

    /** Takes the characters typed since the last cycle into the game's chat line. */
    static void takeTypedChat(int dummy) {
        // Enter trims the line and clears it, then sends it as chat type 0 with Policy.DEFAULT and
        // target 0, unless the line is blank. Backspace on an empty line does nothing. Only
        // printable ASCII (32 to 126) is added, and only while the line is under 80 characters;
        // other keys are dropped. The typed buffer is read here, not cleared.
        StringBuilder typed = client.keyboard.typed;
        for (int i = 0; i < typed.length(); ++i) {
            char key = typed.charAt(i);
            if (key == '\n') {
                String text = chatLine.toString().trim();
                chatLine.setLength(0);
                if (!text.isEmpty()) {
                    client.packetWriter.send(buildOptionPacket(0, text, Policy.DEFAULT, 0, (byte) 0), (byte) 0);
                }
            } else if (key == '\b') {
                chatLine.setLength(Math.max(0, chatLine.length() - 1));
            } else if (key >= ' ' && key < 127 && chatLine.length() < 80) {
                chatLine.append(key);
            }
        }
    }

    public static Packet buildOptionPacket(int chatType, String text, Policy policy, int target, byte opaque) {
        Packet packet = Renderable.newPacket(ItemSlotType.slot21, client.packetWriter.cipher, -1040660967);
        // Length placeholder, patched once the body is written.
        packet.buffer.writeByte(0, (short) -26117);
        // start marks the first body byte. The patched length therefore counts chat type, colour,
        // effect, string and the optional target, but not the length byte itself.
        int start = packet.buffer.position;
        packet.buffer.writeByte(chatType, (short) 8589);
        int colour = 0;
        int effect = 0;
        // Prefixes are tested against a lowercased copy, while the original text keeps its case
        // when sliced. The first matching prefix wins. The alternate set is tried only when the
        // policy is not DEFAULT and no standard colour prefix matched. With no match, colour stays
        // 0, the same value colourPrefix0 gives.
        String lower = text.toLowerCase();
        if (lower.startsWith(Strings.colourPrefix0)) {
            colour = 0;
            text = text.substring(Strings.colourPrefix0.length());
        } else if (lower.startsWith(Strings.colourPrefix1)) {
            colour = 1;
            text = text.substring(Strings.colourPrefix1.length());
        } else if (lower.startsWith(Strings.colourPrefix2)) {
            colour = 2;
            text = text.substring(Strings.colourPrefix2.length());
        } else if (lower.startsWith(Strings.colourPrefix3)) {
            colour = 3;
            text = text.substring(Strings.colourPrefix3.length());
        } else if (lower.startsWith(Strings.colourPrefix4)) {
            colour = 4;
            text = text.substring(Strings.colourPrefix4.length());
        } else if (lower.startsWith(Strings.colourPrefix5)) {
            colour = 5;
            text = text.substring(Strings.colourPrefix5.length());
        } else if (lower.startsWith(Strings.colourPrefix6)) {
            colour = 6;
            text = text.substring(Strings.colourPrefix6.length());
        } else if (lower.startsWith(Strings.colourPrefix7)) {
            colour = 7;
            text = text.substring(Strings.colourPrefix7.length());
        } else if (lower.startsWith(Strings.colourPrefix8)) {
            colour = 8;
            text = text.substring(Strings.colourPrefix8.length());
        } else if (lower.startsWith(Strings.colourPrefix9)) {
            colour = 9;
            text = text.substring(Strings.colourPrefix9.length());
        } else if (lower.startsWith(Strings.colourPrefix10)) {
            colour = 10;
            text = text.substring(Strings.colourPrefix10.length());
        } else if (lower.startsWith(Strings.colourPrefix11)) {
            colour = 11;
            text = text.substring(Strings.colourPrefix11.length());
        } else if (Policy.DEFAULT != policy) {
            if (lower.startsWith(Strings.altColourPrefix0)) {
                colour = 0;
                text = text.substring(Strings.altColourPrefix0.length());
            } else if (lower.startsWith(Strings.altColourPrefix1)) {
                colour = 1;
                text = text.substring(Strings.altColourPrefix1.length());
            } else if (lower.startsWith(Strings.altColourPrefix2)) {
                colour = 2;
                text = text.substring(Strings.altColourPrefix2.length());
            } else if (lower.startsWith(Strings.altColourPrefix3)) {
                colour = 3;
                text = text.substring(Strings.altColourPrefix3.length());
            } else if (lower.startsWith(Strings.altColourPrefix4)) {
                colour = 4;
                text = text.substring(Strings.altColourPrefix4.length());
            } else if (lower.startsWith(Strings.altColourPrefix5)) {
                colour = 5;
                text = text.substring(Strings.altColourPrefix5.length());
            } else if (lower.startsWith(Strings.altColourPrefix6)) {
                colour = 6;
                text = text.substring(Strings.altColourPrefix6.length());
            } else if (lower.startsWith(Strings.altColourPrefix7)) {
                colour = 7;
                text = text.substring(Strings.altColourPrefix7.length());
            } else if (lower.startsWith(Strings.altColourPrefix8)) {
                colour = 8;
                text = text.substring(Strings.altColourPrefix8.length());
            } else if (lower.startsWith(Strings.altColourPrefix9)) {
                colour = 9;
                text = text.substring(Strings.altColourPrefix9.length());
            } else if (lower.startsWith(Strings.altColourPrefix10)) {
                colour = 10;
                text = text.substring(Strings.altColourPrefix10.length());
            } else if (lower.startsWith(Strings.altColourPrefix11)) {
                colour = 11;
                text = text.substring(Strings.altColourPrefix11.length());
            }
        }

        // lower is recomputed after the colour prefix is stripped, so an effect prefix is
        // recognised right after it. For example, colourPrefix2 followed by effectPrefix1 gives
        // colour 2, effect 1 and the remaining text. With no effect prefix, effect is 0.
        lower = text.toLowerCase();
        if (lower.startsWith(Strings.effectPrefix1)) {
            effect = 1;
            text = text.substring(Strings.effectPrefix1.length());
        } else if (lower.startsWith(Strings.effectPrefix2)) {
            effect = 2;
            text = text.substring(Strings.effectPrefix2.length());
        } else if (lower.startsWith(Strings.effectPrefix3)) {
            effect = 3;
            text = text.substring(Strings.effectPrefix3.length());
        } else if (lower.startsWith(Strings.effectPrefix4)) {
            effect = 4;
            text = text.substring(Strings.effectPrefix4.length());
        } else if (lower.startsWith(Strings.effectPrefix5)) {
            effect = 5;
            text = text.substring(Strings.effectPrefix5.length());
        } else if (policy != Policy.DEFAULT) {
            if (lower.startsWith(Strings.altEffectPrefix1)) {
                effect = 1;
                text = text.substring(Strings.altEffectPrefix1.length());
            } else if (lower.startsWith(Strings.altEffectPrefix2)) {
                effect = 2;
                text = text.substring(Strings.altEffectPrefix2.length());
            } else if (lower.startsWith(Strings.altEffectPrefix3)) {
                effect = 3;
                text = text.substring(Strings.altEffectPrefix3.length());
            } else if (lower.startsWith(Strings.altEffectPrefix4)) {
                effect = 4;
                text = text.substring(Strings.altEffectPrefix4.length());
            } else if (lower.startsWith(Strings.altEffectPrefix5)) {
                effect = 5;
                text = text.substring(Strings.altEffectPrefix5.length());
            }
        }

        packet.buffer.writeByte(colour, (short) 18888);
        packet.buffer.writeByte(effect, (short) -10396);
        Opcode.writeString(packet.buffer, text, -1760405752);
        // Only chat types equal to Stage.THREE's level carry the extra target byte.
        if (chatType == Stage.THREE.getLevel((byte) -98)) {
            packet.buffer.writeByte(target, (short) -8447);
        }

        packet.buffer.patchByte(packet.buffer.position - start, -854899387);
        return packet;
    }

    static int handleVarcOp(int opcode, ScriptContext context, boolean useCurrentScript, byte opaque) {
        // The widget comes from the running script, or from Precedence.pendingWidget when
        // useCurrentScript is false. Returns 1 when handled and 2 for an opcode it does not know.
        // Opcodes 1708 and 1709 return whatever their helpers return.
        ScriptState state = useCurrentScript ? ScriptRuntime.currentScript : Precedence.pendingWidget;
        if (opcode == 1700) {
            ScriptRuntime.intStack[Frame2.intStackSize++] = state.itemId;
            return 1;
        } else if (opcode == 1701) {
            // An empty slot (itemId -1) reports quantity 0, whatever itemQuantity holds.
            if (-1 != state.itemId) {
                ScriptRuntime.intStack[Frame2.intStackSize++] = state.itemQuantity;
            } else {
                ScriptRuntime.intStack[Frame2.intStackSize++] = 0;
            }

            return 1;
        } else if (opcode == 1702) {
            ScriptRuntime.intStack[Frame2.intStackSize++] = state.childIndex;
            return 1;
        } else if (opcode == 1707) {
            ScriptRuntime.intStack[ScriptRuntime.intStackSize++] = state.isRemoteLoaded((byte) -7) ? 1 : 0;
            return 1;
        } else if (opcode == 1708) {
            return ConfigHelper.handleConfigOp(state, -1394707617);
        } else {
            return opcode == 1709 ? ChatHelper.handleChatOp(state, 914646583) : 2;
        }
    }
}
