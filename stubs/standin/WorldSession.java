// Stand-in for the game server: the world it shows a logged-in client, written from the client's decoders (not a copy
// of any server): ServerPackets (opcodes, region, hint arrow, zone batch), UrlBuilder.readSyncBlock and
// ObjectDefinition2.applyUpdateMask (players), ItemSlotType.readLocalPlayerUpdates (NPCs),
// SampleResampler.handleServerPacket (zone updates), MemberRefSlot.loadMemberRefs and
// ReflectionRequests.answer (the reflection check).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import unnamed.PacketCipher;

final class WorldSession {

    /** Server packet kinds (Opcode ids), as ServerPackets reads them. */
    static final int PLAYERS = 0, NPCS = 2, REGION = 3, INVENTORY = 7, MESSAGE = 27, ROOT = 1, VARP = 97, KEEP_ALIVE = 8, CHECK = 33, HINT_ARROW = 89, LOG_IN_AGAIN = 57, ZONE_BATCH = 9;
    /** A sound effect (id, times, delay) and a song request (id), as ServerPackets reads them. */
    static final int SOUND = 50, SONG = 13;
    /** The zone update kind (Messages id) of an area sound. */
    static final int AREA_SOUND = 2;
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
    /** Zone update kinds (Messages ids) of the zone batch. */
    static final int ITEM_ADD = 1, ITEM_REMOVE = 3, LOCATION_ADD = 5, PROJECTILE = 10, SPOT_ANIMATION = 12;
    /** Every this many ticks the player and the first NPC show an animation, a spot animation, a hit and text, and a zone batch comes. */
    static final int SHOW_TICKS = 5;
    /** Player mask bits of a show: spot animation, forced text, animation, hits and health bars. */
    static final int SHOW_FLAGS = 0x800 | 1 | 2 | 0x20;
    /** How high over an actor's feet its spot animation plays: over the head, not inside the box. */
    static final int SPOT_HEIGHT = 250;
    /** Steps (dx, dy) by the direction ScriptOpcode.processMovement reads. */
    static final int[][] STEPS = {{-1, -1}, {0, -1}, {1, -1}, {-1, 0}, {1, 0}, {-1, 1}, {0, 1}, {1, 1}};
    /** The player starts in the middle of map square 50_50 (CacheBuilder makes 49..51). */
    static final int START_X = 3222, START_Y = 3218;
    /** The scene's world origin as the region packet of enter() sets it. */
    static final int ORIGIN_X = ((START_X >> 3) - 6) * 8, ORIGIN_Y = ((START_Y >> 3) - 6) * 8;
    /** NPCs: index, definition, x, y. */
    static final int[][] NPCS_AT = {{1, 0, 3225, 3218}, {2, 0, 3219, 3221}, {3, 0, 3224, 3214}};

    final DataOutputStream out;
    final PacketCipher cipher;
    final int index;
    final String name;
    final SocialSession social = new SocialSession(this);
    int x = START_X, y = START_Y;
    final ArrayDeque<int[]> path = new ArrayDeque<>();
    boolean appearanceSent;
    int npcsSent;
    /** Public chat to echo on the next tick: colour << 8 | effect, then the text decoded and coded again. */
    int chatEffects;
    byte[] chat;
    int ticks;
    /** The hit of the last show, the hitpoints it left (of the health bar's 30). */
    int damage;
    int hitpoints = 30;
    /** The zone (scene x, y) the two ground items were last put into; null before the first. */
    int[] itemZone;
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
        this.openInventory();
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
        this.social.enter();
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

    /** Opens the legacy-format inventory interface in the root's inventory panel, type 1 as the side interface. */
    void openInventory() throws IOException {
        ByteArrayOutputStream open = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(open);
        data.writeInt(Interfaces.id(Interfaces.ROOT, Interfaces.inventoryPanel));
        data.writeShort(Interfaces.INVENTORY);
        data.writeByte(1);
        this.send(OPEN_SUB, open.toByteArray());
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
        boolean show = this.ticks % SHOW_TICKS == 0 && this.npcsSent > 0;
        if (show) {
            this.damage = 1 + this.ticks / SHOW_TICKS % 7;
            this.hitpoints = this.hitpoints > this.damage ? this.hitpoints - this.damage : 30;
        }
        Bits players = new Bits();
        int[] step = this.path.pollFirst();
        boolean masked = step == null || !this.appearanceSent || this.chat != null || show;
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
            int flags = (this.appearanceSent ? 0 : 4) | (this.chat != null ? 8 : 0) | (show ? SHOW_FLAGS : 0);
            // Bit 0x40 says a second byte of flags follows.
            block.write(flags > 0xff ? flags & 0xff | 0x40 : flags);
            if (flags > 0xff) {
                block.write(flags >> 8);
            }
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
            if (show) {
                block.write(this.playerShow());
            }
        }
        this.send(PLAYERS, block.toByteArray());
        this.send(NPCS, this.npcs(show));
        this.social.tick(this.ticks);
        if (show) {
            this.zoneBatch();
        }
    }

    /**
     * A show's player blocks in applyUpdateMask's order: spot animation 0 (0x800: id as a short
     * with the low byte first plus 128, then height << 16 | delay), forced text (1), sequence 0
     * (2: the same short, then the delay as 128 minus it), then one hit of type 0 and health bar
     * 0 (0x20: count plus 128, type, damage and delay as smarts; bar count as 128 minus it, id,
     * duration 0 and delay as smarts, the fill plus 128).
     */
    byte[] playerShow() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        put(out, 128, 0, SPOT_HEIGHT >> 8, SPOT_HEIGHT, 0, 0);
        out.writeBytes(("Ouch, " + this.damage + "!\0").getBytes(StandardCharsets.ISO_8859_1));
        put(out, 128, 0, 128);
        put(out, 1 + 128, 0, this.damage, 0, 128 - 1, 0, 0, 0, this.hitpoints + 128);
        return out.toByteArray();
    }

    /**
     * A show's blocks of the first NPC, in readLocalPlayerUpdates' order: mask 0x40 | 0x20 | 8 | 1,
     * sequence 0 (0x40: id as a short with the low byte first plus 128, delay plus 128), one hit
     * and health bar 0 (0x20: count, type, damage, delay; bar count as 128 minus it, id, duration
     * 0, delay, the fill negated), text (8), spot animation 0 (1: id high byte first, the low plus
     * 128, then height << 16 | delay).
     */
    byte[] npcShow() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        put(out, 0x40 | 0x20 | 8 | 1);
        put(out, 128, 0, 128);
        put(out, 1, 0, this.damage, 0, 128 - 1, 0, 0, 0, -this.hitpoints);
        out.writeBytes(("Take that, " + this.name + "!\0").getBytes(StandardCharsets.ISO_8859_1));
        put(out, 0, 128, SPOT_HEIGHT >> 8, SPOT_HEIGHT, 0, 0);
        return out.toByteArray();
    }

    /**
     * Zone batches for the zone the player stands in: the scene x and y of the zone, then zone
     * updates, each a kind and its payload. The two ground items are first taken from the zone
     * they were put into last, in a batch of that zone; then both are put on the zone's tile
     * (4, 1), a location (0, shape 10) on (6, 6), a projectile (spot animation 0) flies from (1, 6)
     * to (6, 1), where spot animation 0 plays when it lands.
     */
    void zoneBatch() throws IOException {
        int zoneX = this.x - ORIGIN_X & ~7;
        int zoneY = this.y - ORIGIN_Y & ~7;
        int flight = 60;
        if (this.itemZone != null) {
            ByteArrayOutputStream removes = new ByteArrayOutputStream();
            put(removes, this.itemZone[0], this.itemZone[1]);
            for (int item = 0; item < 2; ++item) {
                // Tile plus 128, id as a short with the low byte first plus 128, count as an int with the low byte first.
                put(removes, ITEM_REMOVE, 0x41 + 128, item + 128, 0, 1, 0, 0, 0);
            }
            this.send(ZONE_BATCH, removes.toByteArray());
        }
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        put(batch, zoneX, zoneY);
        for (int item = 0; item < 2; ++item) {
            // Tile, flags and a byte (each plus 128), the id (as above), a byte, the count (an
            // int), two bytes.
            put(batch, ITEM_ADD, 0x41, 128, 128, item + 128, 0, 0, 0, 0, 0, 1, 128, 0);
        }
        // A byte plus 128, the id (as above), the tile negated, shape << 2 | rotation.
        put(batch, LOCATION_ADD, 31 + 128, 128, 0, -0x66, 10 << 2);
        // Spot animation id (low byte first), slope, target plus 128, start distance as 128
        // minus it, end and start height (/4; plus 128, negated), start and end cycle, the
        // target's dy plus 128 and dx as 128 minus it, the start tile negated.
        put(batch, PROJECTILE, 0, 0, 16, 128, 128, 10 + 128, -10, 0, flight, -5 + 128, 128 - 5, -0x16);
        // Tile negated, id (low byte first), height as 128 minus it, delay.
        put(batch, SPOT_ANIMATION, -0x61, 0, 0, 128, flight);
        this.send(ZONE_BATCH, batch.toByteArray());
        this.itemZone = new int[] {zoneX, zoneY};
    }

    /** Each value's low byte. */
    static void put(ByteArrayOutputStream out, int... bytes) {
        for (int value : bytes) {
            out.write(value);
        }
    }

    /**
     * After login: the sound effect (SoundBuilder), the song two ticks later, and seven ticks after
     * that the music volume set to 0 (its last step), which stops the song before its end; then an
     * area sound on tile (6, 6) of the player's zone, heard within 5 tiles, played twice (a zone
     * update: the id as a short with the low byte first plus 128, range << 4 | plays negated, the
     * delay and the tile plus 128).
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
        } else if (this.ticks == 12) {
            ByteArrayOutputStream batch = new ByteArrayOutputStream();
            put(batch, this.x - ORIGIN_X & ~7, this.y - ORIGIN_Y & ~7, AREA_SOUND, SoundBuilder.AREA_SOUND + 128, 0, -(5 << 4 | 2), 128, 0x66 + 128);
            this.send(ZONE_BATCH, batch.toByteArray());
            System.out.println("standin: area sound " + SoundBuilder.AREA_SOUND);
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
    byte[] npcs(boolean show) {
        Bits bits = new Bits();
        bits.put(8, this.npcsSent);
        for (int i = 0; i < this.npcsSent; ++i) {
            boolean steps = i == 0 && this.ticks % 4 == 0;
            boolean shows = i == 0 && show;
            bits.put(1, steps || shows ? 1 : 0);
            if (steps) {
                bits.put(2, 1);
                bits.put(3, this.ticks % 8 == 0 ? 3 : 4);
                bits.put(1, shows ? 1 : 0);
            } else if (shows) {
                // Type 0: flag blocks only.
                bits.put(2, 0);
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
        if (!show) {
            // No end index: the client stops when fewer bits than an entry's are left.
            return bits.finishBits();
        }
        // The end index (15 bits set) before the byte-aligned flag blocks.
        bits.put(15, 32767);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(bits.finishBits());
        out.writeBytes(this.npcShow());
        return out.toByteArray();
    }

    /** A client packet: keep-alives are answered, public chat printed and echoed ("::logout" ends the session instead), check answers printed, walks followed, menu, component and script ops printed. */
    synchronized void received(int opcode, byte[] payload) throws IOException {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(payload));
        String who = "standin: " + this.name;
        if (this.social.received(opcode, payload)) {
            return;
        } else if (opcode == IN_NPC_OP) {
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
