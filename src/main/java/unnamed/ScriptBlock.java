/*
 * Decodes a block of configuration entries from a PacketBuffer and later replays them onto a
 * RenderWriter. It also holds static helpers for placing a rotated 8x8 tile chunk and for checking
 * decimal integer text. The constructor runs decode, which stores a timestamp and version and then
 * builds one ConfigEntry per opcode into the table list. render applies the entries in table order
 * only when the writer's serial and flags match those two values, then increments flags.
 */
package unnamed;

public class ScriptBlock {

    /**
     * Entries in the order they were decoded; render walks it from first to last.
     */
    NodeList table;
    long timestamp;
    int version;

    public static final void resetFlags(int unused) {
        Camera.active = false;
        Camera.ticks = 0;
    }

    /**
     * Any opcode outside 1 to 15 throws, so one unknown entry stops the whole decode. Each entry
     * reads its own payload before the next opcode byte is read.
     */
    void decode(PacketBuffer packetBuffer, byte scriptRtUnused) {
        timestamp = packetBuffer.readLong(420350857);
        version = packetBuffer.readInt(-353043483);

        //Read script blocks until an opcode of `0` is reached
        for (int opcode = packetBuffer.readUnsignedByte(953878016); opcode != 0; opcode = packetBuffer.readUnsignedByte(953878016)) {
            ConfigEntry entry;
            if (opcode == 3) {
                entry = new WeightedEntry(this);
            } else if (opcode == 1) {
                entry = new ScriptOpcode(this);
            } else if (opcode == 13) {
                entry = new ExtraEntry(this);
            } else if (opcode == 4) {
                entry = new ScriptOpcodeD(this);
            } else if (opcode == 6) {
                entry = new SlotRegistry(this);
            } else if (opcode == 5) {
                entry = new ScriptOpcodeC(this);
            } else if (opcode == 2) {
                entry = new IndexedByteEntry(this);
            } else if (opcode == 7) {
                entry = new PlacementState(this);
            } else if (opcode == 14) {
                entry = new FlagAttribute(this);
            } else if (opcode == 8) {
                entry = new ValueEntry(this);
            } else if (opcode == 9) {
                entry = new LongOption(this);
            } else if (opcode == 10) {
                entry = new TextAttribute(this);
            } else if (opcode == 11) {
                entry = new FieldEntry(this);
            } else if (opcode == 12) {
                entry = new NameAttribute(this);
            } else {
                if (opcode != 15) {
                    throw new RuntimeException("");
                }

                entry = new IntOption(this);
            }

            entry.readFrom(packetBuffer, (short) -5782);
            table.addLast(entry);
        }
    }

    public ScriptBlock(PacketBuffer packetBuffer) {
        table = new NodeList();
        this.decode(packetBuffer, (byte) -63);
    }

    public void render(RenderWriter renderWriter, byte renderUnused) {
        // The check ties a block to one writer state. After a successful pass, flags no longer
        // equals version, so rendering the same block again on that writer throws.
        if (timestamp == renderWriter.serial && renderWriter.flags == version) {
            for (ConfigEntry configEntry = (ConfigEntry) table.takeFirst(); null != configEntry; configEntry = (ConfigEntry) table.nextNode()) {
                configEntry.writeTo(renderWriter, (byte) -26);
            }

            renderWriter.flags++;
        } else {
            throw new RuntimeException("");
        }
    }

    /**
     * Clears bit 0x01000000 in the collision flags of the 8x8 area at baseX, baseY, skipping cells
     * on the map border (coordinate 0, or 103 and above). It then walks the whole data buffer as 4
     * levels of 64x64 tiles in a fixed order. Every tile goes through loadTile because all tiles
     * share one buffer, but only tiles of the chosen level inside the 8x8 chunk at startX, startY
     * get real rotated coordinates; the rest get -1 coordinates.
     */
    static final void applyTileBlending(byte[] data, int plane, int baseX, int baseY, int level, int startX, int startY, int rotation, int offsetX, int offsetY, CollisionMap[] maps, int unused) {
        int lvl;
        int x;
        for (lvl = 0; lvl < 8; ++lvl) {
            for (x = 0; x < 8; ++x) {
                if (baseX + lvl > 0 && baseX + lvl < 103 && baseY + x > 0 && baseY + x < 103) {
                    maps[plane].flags[baseX + lvl][baseY + x] &= 0xfeffffff;
                }
            }
        }

        PacketBuffer packetBuffer = new PacketBuffer(data);

        for (lvl = 0; lvl < 4; ++lvl) {
            for (x = 0; x < 64; ++x) {
                for (int y = 0; y < 64; ++y) {
                    if (level == lvl && x >= startX && x < startX + 8 && y >= startY && y < startY + 8) {
                        // x & 7 and y & 7 are the tile's offset inside the chunk. The two rotate
                        // helpers turn that offset by rotation before it is added to baseX and
                        // baseY.
                        RegionRenderer.loadTile(packetBuffer, plane, baseX + ModelLoader.rotateOrientation(x & 7, y & 7, rotation, -186134787), baseY + MemberRefSlot.rotateIndex(x & 7, y & 7, rotation, -564700818), offsetX + baseX + (x & 7), offsetY + baseY + (y & 7), rotation, -101094895);
                    } else {
                        RegionRenderer.loadTile(packetBuffer, 0, -1, -1, 0, 0, 0, -1152027939);
                    }
                }
            }
        }

    }

    /**
     * Accepts an optional leading '-' or '+' followed by decimal digits. Letters are mapped to
     * values 10 to 35 and then rejected by the digit >= 10 check, so only 0-9 pass. Empty text or
     * a lone sign returns false.
     */
    public static boolean isInteger(CharSequence sequence, int unused) {
        boolean negative = false;
        boolean hasDigits = false;
        int value = 0;
        int length = sequence.length();

        for (int i = 0; i < length; ++i) {
            int digit = sequence.charAt(i);
            if (i == 0) {
                if (digit == 45) {
                    negative = true;
                    continue;
                }

                if (digit == 43) {
                    continue;
                }
            }

            if (digit >= 48 && digit <= 57) {
                digit -= 48;
            } else if (digit >= 65 && digit <= 90) {
                digit -= 55;
            } else {
                if (digit < 97 || digit > 122) {
                    return false;
                }

                digit -= 87;
            }

            if (digit >= 10) {
                return false;
            }

            // Building the value toward the negative side lets "-2147483648" fit, while
            // "2147483648" overflows.
            if (negative) {
                digit = -digit;
            }

            // If the multiply overflowed, dividing back by 10 no longer gives the old value. For
            // example, value 214748364 with digit 8 wraps next to -2147483648, whose tenth is
            // -214748364, so the method returns false.
            int next = value * 10 + digit;
            if (value != next / 10) {
                return false;
            }

            value = next;
            hasDigits = true;
        }

        return hasDigits;
    }
}
