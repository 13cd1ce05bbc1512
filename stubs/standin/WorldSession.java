// Stand-in for the game server: the world it shows a logged-in client, written from the client's decoders (not a copy
// of any server): ServerPackets (opcodes, region, hint arrow), UrlBuilder.readSyncBlock and
// ObjectDefinition2.applyUpdateMask (players), ItemSlotType.readLocalPlayerUpdates (NPCs),
// MemberRefSlot.loadMemberRefs and ReflectionRequests.answer (the reflection check).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import unnamed.PacketCipher;

final class WorldSession {

    /** Server packet kinds (Opcode ids), as ServerPackets reads them. */
    static final int PLAYERS = 0, NPCS = 2, REGION = 3, INVENTORY = 7, MESSAGE = 27, ROOT = 1, VARP = 97, KEEP_ALIVE = 8, CHECK = 33, HINT_ARROW = 89, LOG_IN_AGAIN = 57;
    /** A sound effect (id, times, delay) and a song request (id), as ServerPackets reads them. */
    static final int SOUND = 50, SONG = 13;
    /** Client packets (ItemSlotType ids): keep-alive, public chat, walk (ServerPackets.sendWalk), check answer. */
    static final int IN_KEEP_ALIVE = 79, IN_CHAT = 21, IN_WALK = 26, IN_CHECK_ANSWER = 69;
    /** Client packets of the menu (MenuActions.carryOut): NPC, location, ground item and item ops, examine, continue. */
    static final int IN_NPC_OP = 32, IN_LOC_OP = 1, IN_GROUND_OP = 4, IN_ITEM_OP = 72, IN_EXAMINE = 37, IN_CONTINUE = 3;
    /** Server kinds that open and close a sub-interface (ServerPackets): 7 and 4 bytes. */
    static final int OPEN_SUB = 24, CLOSE_SUB = 10;
    /** Client packets of component ops 1 to 10 (ThreadFactoryImpl.sendMessageByType): int component, short child, short item. */
    static final int[] IN_COMPONENT_OPS = {18, 22, 25, 36, 43, 44, 55, 57, 62, 64};
    /** Client packets script ops 3104 (an int), 3105 and 3106 (a string each) send (SceneLocs.runClientScript). */
    static final int IN_COUNT = 8, IN_NAME = 2, IN_STRING = 6;
    /** The character design (AnimationState.applyButton, 13 bytes), and the slots of its seven looks (AnimationState.slotCodes). */
    static final int IN_DESIGN = 40;
    static final int[] DESIGN_SLOTS = {8, 11, 4, 6, 9, 7, 10};
    /** What an examine names, by its first byte. */
    static final String[] EXAMINED = {"location", "NPC", "ground item", "item"};
    /** Steps (dx, dy) by the direction ScriptOpcode.processMovement reads. */
    static final int[][] STEPS = {{-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
    /** The player starts in the middle of map square 50_50 (CacheBuilder makes 49..51). */
    static final int START_X = 3222, START_Y = 3218;
    /** NPCs: index, definition, x, y. */
    static final int[][] NPCS_AT = {{1, 0, 3225, 3218}, {2, 0, 3219, 3221}, {3, 0, 3224, 3214}};

    final DataOutputStream out;
    final PacketCipher cipher;
    final int index;
    final String name;
    int x = START_X, y = START_Y;
    final ArrayDeque<int[]> path = new ArrayDeque<>();
    boolean appearanceSent;
    int npcsSent;
    /** Public chat to echo on the next tick: colour << 8 | effect, then the text decoded and coded again. */
    int chatEffects;
    byte[] chat;
    int ticks;
    boolean sideOpen;
    /** The last character design the client sent, null before one. */
    byte[] design;
    /** The reflection check sent at the start: its id and what each entry asks. */
    int checkId;
    final java.util.List<String> checkEntries = new java.util.ArrayList<>();

    WorldSession(DataOutputStream out, int[] keys, int index, String name) {
        this.out = out;
        this.cipher = new PacketCipher(keys);
        this.index = index;
        this.name = name;
    }

    /** The region with the start of the player list, the interface, variables, an inventory, a greeting. */
    void enter() throws IOException {
        Bits region = new Bits();
        region.bytes.writeShort(this.x >> 3);
        region.bytes.writeShort(this.y >> 3);
        region.put(30, this.x << 14 | this.y);
        for (int i = 1; i < 2048; ++i) {
            if (i != this.index) {
                region.put(18, 0);
            }
        }
        this.send(REGION, region.finish());
        this.send(ROOT, new byte[] {0, Interfaces.ROOT});
        this.openSide();
        for (int varp = 0; varp < 3; ++varp) {
            this.send(VARP, new byte[] {0, (byte) varp, (byte) (varp + 1)});
        }
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        DataOutputStream inventory = new DataOutputStream(items);
        inventory.writeShort(93);
        inventory.writeShort(28);
        for (int slot = 0; slot < 28; ++slot) {
            inventory.writeShort(slot < 3 ? slot + 1 : 0);
            inventory.writeByte(slot < 3 ? 1 : 0);
        }
        this.send(INVENTORY, items.toByteArray());
        this.message("Welcome to the stand-in world.");
        // A hint arrow (type 1) on the second NPC: its index, then its tile.
        int[] npc = NPCS_AT[1];
        this.send(HINT_ARROW, new byte[] {1, (byte) (npc[0] >> 8), (byte) npc[0], (byte) (npc[2] >> 8), (byte) npc[2], (byte) (npc[3] >> 8), (byte) npc[3]});
        this.check();
    }

    /**
     * A reflection check (kind 0 reads a field, 1 sets an int field, 3 calls a method with serialized
     * arguments): the client's cycle, its tick delay set to 250, the chunk-local x of the player's tile
     * turned a quarter by MemberRefSlot.rotateIndex, and a field of a class the client lacks.
     */
    void check() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream check = new DataOutputStream(bytes);
        this.checkId = new java.security.SecureRandom().nextInt();
        check.writeByte(4);
        check.writeInt(this.checkId);
        check.writeByte(0);
        strings(check, "unnamed.client", "cycle");
        this.checkEntries.add("read unnamed.client.cycle");
        check.writeByte(1);
        strings(check, "unnamed.client", "tickDelay");
        check.writeInt(250);
        this.checkEntries.add("set unnamed.client.tickDelay to 250");
        int[] arguments = {this.x & 7, this.y & 7, 1, 0};
        check.writeByte(3);
        strings(check, "unnamed.MemberRefSlot", "rotateIndex");
        check.writeByte(arguments.length);
        strings(check, "I", "I", "I", "I", "I");
        for (int argument : arguments) {
            ByteArrayOutputStream blob = new ByteArrayOutputStream();
            try (java.io.ObjectOutputStream object = new java.io.ObjectOutputStream(blob)) {
                object.writeObject(argument);
            }
            check.writeInt(blob.size());
            blob.writeTo(check);
        }
        this.checkEntries.add("call unnamed.MemberRefSlot.rotateIndex" + java.util.Arrays.toString(arguments) + " (expect " + (7 - arguments[0]) + ")");
        check.writeByte(0);
        strings(check, "unnamed.NoSuchClass", "value");
        this.checkEntries.add("read unnamed.NoSuchClass.value (expect -1, class not found)");
        System.out.println("standin: " + this.name + " gets reflection check " + this.checkId + " of " + this.checkEntries.size() + " entries");
        this.send(CHECK, bytes.toByteArray());
    }

    /** Strings ended by 0, as PacketBuffer.readCString reads them. */
    static void strings(DataOutputStream out, String... texts) throws IOException {
        for (String text : texts) {
            out.write((text + "\0").getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    /**
     * The answer to the check: its id, per entry a result code and, for 0, a tag (0 nothing, 1 a
     * long, 2 text ended by 0) and the value; then the CRC-32 of all before it.
     */
    void answered(byte[] payload) {
        java.nio.ByteBuffer answer = java.nio.ByteBuffer.wrap(payload);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(payload, 0, payload.length - 4);
        boolean intact = (int) crc.getValue() == answer.getInt(payload.length - 4);
        int id = answer.getInt();
        System.out.println("standin: " + this.name + " answers check " + id + (id == this.checkId ? " (the one sent)" : " (not the one sent, " + this.checkId + ")") + ", checksum " + (intact ? "good" : "bad"));
        for (String entry : this.checkEntries) {
            int result = answer.get();
            String value = "";
            if (result == 0) {
                int tag = answer.get();
                value = tag == 1 ? ", value " + answer.getLong() : tag == 2 ? ", text " + GameSession.string(answer) : ", no value";
            }
            System.out.println("standin:   " + entry + ": result " + result + value);
        }
        if (answer.remaining() != 4) {
            System.out.println("standin:   " + (answer.remaining() - 4) + " bytes left over");
        }
    }

    /** Opens the side interface in the root's side panel: the component, the group, type 1. */
    void openSide() throws IOException {
        ByteArrayOutputStream open = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(open);
        data.writeInt(Interfaces.id(Interfaces.ROOT, Interfaces.PANEL));
        data.writeShort(Interfaces.SIDE);
        data.writeByte(1);
        this.send(OPEN_SUB, open.toByteArray());
        this.sideOpen = true;
    }

    /** A game message: type 0, then the text ended by 0. */
    void message(String text) throws IOException {
        byte[] bytes = (text + "\0").getBytes(StandardCharsets.ISO_8859_1);
        byte[] payload = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, payload, 1, bytes.length);
        this.send(MESSAGE, payload);
    }

    /** One 600 ms tick: a step along the path, the player update and the NPC update. */
    synchronized void tick() throws IOException {
        ++this.ticks;
        this.sounds();
        Bits players = new Bits();
        int[] step = this.path.pollFirst();
        boolean masked = step == null || !this.appearanceSent || this.chat != null;
        // Pass 1, the local player: updated, whether a mask block follows, then stays or steps.
        players.put(1, 1);
        players.put(1, masked ? 1 : 0);
        if (step == null) {
            players.put(2, 0);
        } else {
            this.x += STEPS[step[0]][0];
            this.y += STEPS[step[0]][1];
            players.put(2, 1);
            players.put(3, step[0]);
        }
        // Each pass starts on a byte. Passes 3 and 4: all other slots in one skip run (bit 0, an
        // 11-bit count of the slots after the first).
        players.bits = players.bits + 7 & ~7;
        players.put(1, 0);
        players.put(2, 3);
        players.put(11, 2045);
        byte[] bits = players.finishBits();
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        block.write(bits);
        if (masked) {
            int flags = (this.appearanceSent ? 0 : 4) | (this.chat != null ? 8 : 0);
            block.write(flags);
            if (!this.appearanceSent) {
                // Its length plus 128, then its bytes backwards, each plus 128.
                byte[] look = this.appearance();
                block.write(look.length + 128);
                for (int i = look.length - 1; i >= 0; --i) {
                    block.write(look[i] + 128);
                }
                this.appearanceSent = true;
            }
            if (this.chat != null) {
                // Effect and colour (short, low byte first), chat type 0 (negated), no auto-wrap
                // and the length (each 128 less), then the text.
                block.write(this.chatEffects & 0xff);
                block.write(this.chatEffects >> 8);
                block.write(0);
                block.write(128);
                block.write(128 - this.chat.length & 0xff);
                block.write(this.chat);
                this.chat = null;
            }
        }
        this.send(PLAYERS, block.toByteArray());
        this.send(NPCS, this.npcs());
    }

    /**
     * After login: the sound effect (SoundBuilder), the song two ticks later, and seven ticks after
     * that the music volume set to 0 (its last step), which stops the song before its end.
     */
    void sounds() throws IOException {
        if (this.ticks == 1) {
            this.send(SOUND, new byte[] {0, SoundBuilder.EFFECT, 1, 0, 0});
            System.out.println("standin: sound effect " + SoundBuilder.EFFECT);
        } else if (this.ticks == 3) {
            this.send(SONG, new byte[] {0, SoundBuilder.SONG});
            System.out.println("standin: song " + SoundBuilder.SONG);
        } else if (this.ticks == 10) {
            this.send(VARP, new byte[] {0, SoundBuilder.VOLUME_VARP, 4});
            System.out.println("standin: music volume 0");
        }
    }

    /** Entity.setModelData: gender, icons, the look, colours, 7 animations, name, levels, shown. */
    byte[] appearance() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream look = new DataOutputStream(bytes);
        look.writeByte(this.design == null ? 0 : this.design[0]);
        look.writeByte(-1);
        look.writeByte(-1);
        if (this.design == null) {
            // The body is NPC 0's (65535 in the first slot, then its id), then five colours.
            look.write(new byte[] {-1, -1, 0, 0});
        } else {
            // The designed looks: kit + 256 in slot DESIGN_SLOTS[i], 0 in the others.
            int[] slots = new int[12];
            for (int i = 0; i < DESIGN_SLOTS.length; ++i) {
                slots[DESIGN_SLOTS[i]] = this.design[1 + i] == -1 ? 0 : (this.design[1 + i] & 0xff) + 256;
            }
            for (int slot : slots) {
                if (slot == 0) {
                    look.writeByte(0);
                } else {
                    look.writeShort(slot);
                }
            }
        }
        look.write(this.design == null ? new byte[5] : java.util.Arrays.copyOfRange(this.design, 8, 13));
        for (int i = 0; i < 7; ++i) {
            look.writeShort(65535);
        }
        look.write((this.name + "\0").getBytes(StandardCharsets.ISO_8859_1));
        look.writeByte(3);
        look.writeShort(32);
        look.writeByte(0);
        return bytes.toByteArray();
    }

    /**
     * The NPCs: the 8-bit count of those known, one bit each (the first steps east or west every
     * fourth tick), then the new ones (15-bit index, y and x offsets, definition).
     */
    byte[] npcs() {
        Bits bits = new Bits();
        bits.put(8, this.npcsSent);
        for (int i = 0; i < this.npcsSent; ++i) {
            boolean steps = i == 0 && this.ticks % 4 == 0;
            bits.put(1, steps ? 1 : 0);
            if (steps) {
                bits.put(2, 1);
                bits.put(3, this.ticks % 8 == 0 ? 3 : 4);
                bits.put(1, 0);
            }
        }
        for (int[] npc : this.npcsSent == 0 ? NPCS_AT : new int[0][]) {
            bits.put(15, npc[0]);
            bits.put(5, npc[3] - this.y);
            bits.put(14, npc[1]);
            bits.put(1, 0);
            bits.put(1, 0);
            bits.put(3, 0);
            bits.put(5, npc[2] - this.x);
            bits.put(1, 1);
        }
        this.npcsSent = NPCS_AT.length;
        // No end index: the client stops when fewer bits than an entry's are left.
        return bits.finishBits();
    }

    /** A client packet: keep-alives are answered, public chat printed and echoed ("::logout" ends the session instead), check answers printed, walks followed, menu, component and script ops printed. */
    synchronized void received(int opcode, byte[] payload) throws IOException {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(payload));
        String who = "standin: " + this.name;
        if (opcode == IN_NPC_OP) {
            System.out.println(who + " NPC op " + in.readUnsignedByte() + " on NPC index " + in.readUnsignedShort());
        } else if (opcode == IN_LOC_OP || opcode == IN_GROUND_OP) {
            System.out.println(who + (opcode == IN_LOC_OP ? " location op " : " ground item op ") + in.readUnsignedByte() + " on id " + in.readUnsignedShort() + " at " + in.readUnsignedShort() + "," + in.readUnsignedShort());
        } else if (opcode == IN_ITEM_OP) {
            System.out.println(who + " item op " + in.readUnsignedByte() + " on component " + in.readInt() + " slot " + in.readUnsignedShort() + " item " + in.readUnsignedShort());
        } else if (opcode == IN_EXAMINE) {
            System.out.println(who + " examines " + EXAMINED[in.readUnsignedByte() & 3] + " " + in.readUnsignedShort());
        } else if (opcode == IN_CONTINUE) {
            System.out.println(who + " continues component " + in.readInt() + " child " + in.readShort());
        } else if (opcode == IN_DESIGN) {
            // AnimationState.writeTo: body type, seven looks (-1 for none), five colours; the
            // player wears it from the next tick.
            this.design = payload;
            System.out.println(who + " sends a character design: body type " + payload[0] + ", looks " + java.util.Arrays.toString(java.util.Arrays.copyOfRange(payload, 1, 8)) + ", colours " + java.util.Arrays.toString(java.util.Arrays.copyOfRange(payload, 8, 13)));
            this.appearanceSent = false;
        } else if (opcode == IN_COUNT) {
            System.out.println(who + " script op 3104 sent the number " + in.readInt());
        } else if (opcode == IN_NAME || opcode == IN_STRING) {
            // The length byte, then the text and its 0.
            System.out.println(who + " script op " + (opcode == IN_NAME ? 3105 : 3106) + " sent \"" + new String(payload, 0, Math.max(0, payload.length - 1), StandardCharsets.ISO_8859_1) + "\"");
        }
        for (int op = 1; op <= IN_COMPONENT_OPS.length; ++op) {
            if (opcode == IN_COMPONENT_OPS[op - 1]) {
                int component = in.readInt();
                System.out.println(who + " component op " + op + " on component " + component + " (interface " + (component >>> 16) + ", component " + (component & 0xffff) + "), child " + in.readShort() + ", item " + in.readShort());
                // The root's button opens and closes the side panel's sub-interface.
                if (component == Interfaces.id(Interfaces.ROOT, Interfaces.BUTTON)) {
                    this.sideOpen = !this.sideOpen;
                    if (this.sideOpen) {
                        this.openSide();
                    } else {
                        ByteArrayOutputStream close = new ByteArrayOutputStream();
                        new DataOutputStream(close).writeInt(Interfaces.id(Interfaces.ROOT, Interfaces.PANEL));
                        this.send(CLOSE_SUB, close.toByteArray());
                    }
                }
            }
        }
        if (opcode == IN_KEEP_ALIVE) {
            this.send(KEEP_ALIVE, new byte[0]);
        } else if (opcode == IN_CHAT && payload.length > 3) {
            this.chatEffects = (payload[1] & 0xff) << 8 | payload[2] & 0xff;
            String text = Huffman.decode(payload, 3);
            System.out.println("standin: " + this.name + " says \"" + text + "\"");
            if (text.equalsIgnoreCase("::logout")) {
                // The stand-in ends the session: the client's title screen asks to log in again.
                this.send(LOG_IN_AGAIN, new byte[0]);
                return;
            }
            this.chat = Huffman.encode(text);
        } else if (opcode == IN_CHECK_ANSWER && payload.length >= 8) {
            this.answered(payload);
        } else if (opcode == IN_WALK && payload.length >= 4) {
            int toX = (payload[0] & 0xff) << 8 | payload[1] & 0xff;
            int toY = (payload[2] & 0xff) << 8 | payload[3] & 0xff;
            System.out.println("standin: " + this.name + " walks to " + toX + "," + toY);
            this.path.clear();
            for (int atX = this.x, atY = this.y; atX != toX || atY != toY;) {
                int dx = Integer.signum(toX - atX);
                int dy = Integer.signum(toY - atY);
                atX += dx;
                atY += dy;
                this.path.addLast(new int[] {direction(dx, dy)});
            }
        }
    }

    /** The direction code of a one-tile step. */
    static int direction(int dx, int dy) {
        for (int i = 0; i < STEPS.length; ++i) {
            if (STEPS[i][0] == dx && STEPS[i][1] == dy) {
                return i;
            }
        }
        throw new IllegalArgumentException(dx + "," + dy);
    }

    /** Opcode through the cipher, the length by the kind's size, then the payload. */
    synchronized void send(int opcode, byte[] payload) throws IOException {
        this.out.writeByte(opcode + this.cipher.nextInt());
        int size;
        try {
            size = ((unnamed.Opcode) unnamed.Opcode.class.getField("Kind" + opcode).get(null)).param;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (size == -1) {
            this.out.writeByte(payload.length);
        } else if (size == -2) {
            this.out.writeShort(payload.length);
        }
        this.out.write(payload);
        this.out.flush();
    }

    /** Bytes, then a bit-packed part written most significant bit first. */
    static final class Bits {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream bytes = new DataOutputStream(this.buffer);
        final byte[] data = new byte[8192];
        int bits;

        void put(int count, int value) {
            for (int i = count - 1; i >= 0; --i, ++this.bits) {
                if ((value >> i & 1) != 0) {
                    this.data[this.bits >> 3] |= (byte) (0x80 >> (this.bits & 7));
                } else {
                    this.data[this.bits >> 3] &= (byte) ~(0x80 >> (this.bits & 7));
                }
            }
        }

        byte[] finishBits() {
            return java.util.Arrays.copyOf(this.data, this.bits + 7 >> 3);
        }

        byte[] finish() {
            this.buffer.write(this.data, 0, this.bits + 7 >> 3);
            return this.buffer.toByteArray();
        }
    }
}
