// Stand-in for the game server: the world it shows a logged-in client, written from the client's decoders (not a copy
// of any server): ServerPackets (opcodes, region, hint arrow, zone batch), UrlBuilder.readSyncBlock,
// Precedence.processSyncFlags, ExtendedSync.processExtended, ScriptOpcode.processMovement and
// ObjectDefinition2.applyUpdateMask (players), StaticObject.sendMenuAction (player ops),
// ItemSlotType.readLocalPlayerUpdates (NPCs),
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
    /** The chunk region (ServerPackets.rebuildRegion with chunks): the region's fields, then per plane and chunk the chunk it copies. */
    static final int CHUNK_REGION = 44;
    /** A sound effect (id, times, delay) and a song request (id), as ServerPackets reads them. */
    static final int SOUND = 50, SONG = 13;
    /** The zone update kind (Messages id) of an area sound. */
    static final int AREA_SOUND = 2;
    /** Client packets (ItemSlotType ids): keep-alive, public chat, walk (ServerPackets.sendWalk), check answer. */
    static final int IN_KEEP_ALIVE = 79, IN_CHAT = 21, IN_WALK = 26, IN_CHECK_ANSWER = 69;
    /** Client packets of the menu (MenuActions.carryOut): NPC, location, ground item and item ops, examine, continue. */
    static final int IN_NPC_OP = 32, IN_LOC_OP = 1, IN_GROUND_OP = 4, IN_ITEM_OP = 72, IN_EXAMINE = 37, IN_CONTINUE = 3;
    /**
     * Client kinds of the inventory (MenuActions.carryOut, MenuBuilder.drag): use-on an item (16
     * bytes), an NPC or player (11), a location or ground item (15); spell-on the same (16, 11,
     * 15); a swap of two slots (8).
     */
    static final int IN_USE_ON_ITEM = 27, IN_USE_ON_ACTOR = 17, IN_USE_ON_TILE = 56, IN_SPELL_ON_ITEM = 58, IN_SPELL_ON_ACTOR = 47,
            IN_SPELL_ON_TILE = 82, IN_SWAP = 75;
    /**
     * Client packets of player ops 1, 4, 6 and 7 (StaticObject.sendMenuAction), 3 bytes each: the
     * player's index (low byte first; high byte first with the low plus 128 for 9 and, after a
     * byte, 11) and a byte.
     */
    static final int[] IN_PLAYER_OPS = {7, 9, 11, 30}, PLAYER_OPTIONS = {1, 4, 6, 7};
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
    /** The ground items' option flags (ObjectSpawn.isFlagSet): their only option is Take, slot 2 (ground item op 3). */
    static final int ITEM_FLAGS = 1 << 2, TAKE = 3;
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
    /** Server camera kinds (ServerPackets): to a position and turned to look (6 bytes each), back to following the player (0). */
    static final int CAMERA_MOVE = 6, CAMERA_LOOK = 26, CAMERA_RESET = 11;
    /** The look at the start square's rock: its first and last tick, the camera's tile from the rock's and its height over the ground. */
    static final int CAMERA_TICK = 8, CAMERA_END_TICK = 24, CAMERA_DX = -5, CAMERA_DY = -5, CAMERA_HEIGHT = 800;
    /** NPCs: index, definition, x, y. */
    static final int[][] NPCS_AT = {{1, 0, 3225, 3218}, {2, 0, 3219, 3221}, {3, 0, 3224, 3214}};
    /**
     * Alice, the friend of SocialSession, is a player in the world while she is logged in: her slot,
     * the tile she comes in on (she steps one tile west of it and back, every other tick), every how
     * many ticks she speaks; her design (as IN_DESIGN's: body type, looks, colours) wears kit 1.
     */
    static final int ALICE = 2, ALICE_X = 3226, ALICE_Y = 3216, ALICE_TALKS = 6;
    static final String ALICE_NAME = "Alice";
    static final byte[] ALICE_DESIGN = {0, 1, -1, -1, -1, -1, -1, -1, 0, 0, 0, 0, 0};
    /** The widths of a run's count by its 2-bit code (ArchiveChecker.readVariableCount). */
    static final int[] RUN_WIDTHS = {0, 5, 8, 11};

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
    /** The ground items the player has taken: they are put down no more. */
    final boolean[] taken = new boolean[2];
    boolean sideOpen;
    /** The last character design the client sent, null before one. */
    byte[] design;
    /** The reflection check sent at the start: its id and what each entry asks. */
    int checkId;
    final java.util.List<String> checkEntries = new java.util.ArrayList<>();
    /** Per slot, as the client holds it (Precedence.processSyncFlags): in its list, and left out of the last update (bit 0). */
    final boolean[] listed = new boolean[2048];
    final boolean[] skipped = new boolean[2048];
    /** Alice's tile while she is in the world. */
    int aliceX = ALICE_X;

    WorldSession(DataOutputStream out, int[] keys, int index, String name) {
        this.out = out;
        this.cipher = new PacketCipher(keys);
        this.index = index;
        this.name = name;
        this.listed[index] = true;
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
        this.openSub(Interfaces.inventoryPanel, Interfaces.INVENTORY);
        for (int varp = 0; varp < 3; ++varp) {
            this.send(VARP, new byte[] {0, (byte) varp, (byte) (varp + 1)});
        }
        this.sendInventory();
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

    /** Opens the side interface in the root's side panel. */
    void openSide() throws IOException {
        this.openSub(Interfaces.PANEL, Interfaces.SIDE);
        this.sideOpen = true;
    }

    /** Opens interface group in the root's component panel: the component, the group, type 1. */
    void openSub(int panel, int group) throws IOException {
        ByteArrayOutputStream open = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(open);
        data.writeInt(Interfaces.id(Interfaces.ROOT, panel));
        data.writeShort(group);
        data.writeByte(1);
        this.send(OPEN_SUB, open.toByteArray());
    }

    /** The inventory's id, and per slot its item (-1 none) and count: the three items, then empty slots. */
    static final int INVENTORY_ID = 93;
    final int[] items = {0, 1, 2, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
    final int[] counts = {1, 1, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /** The inventory (packet 7): the grid it is shown in, its id, slot count, per slot item + 1 and count. */
    void sendInventory() throws IOException {
        ByteArrayOutputStream items = new ByteArrayOutputStream();
        DataOutputStream inventory = new DataOutputStream(items);
        inventory.writeInt(Interfaces.id(Interfaces.INVENTORY, Interfaces.GRID));
        inventory.writeShort(INVENTORY_ID);
        inventory.writeShort(this.items.length);
        for (int slot = 0; slot < this.items.length; ++slot) {
            inventory.writeShort(this.items[slot] + 1);
            inventory.writeByte(this.counts[slot]);
        }
        this.send(INVENTORY, items.toByteArray());
    }

    /** An item's name, "nothing" for -1 (an empty slot). */
    static String itemName(int item) {
        return item == -1 || item == 65535 ? "nothing" : item < EntityCache.ITEM_NAMES.length ? EntityCache.ITEM_NAMES[item] : "item " + item;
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
        this.camera();
        boolean show = this.ticks % SHOW_TICKS == 0 && this.npcsSent > 0;
        if (show) {
            this.damage = 1 + this.ticks / SHOW_TICKS % 7;
            this.hitpoints = this.hitpoints > this.damage ? this.hitpoints - this.damage : 30;
        }
        this.social.tick(this.ticks);
        int[] step = this.path.pollFirst();
        boolean masked = step == null || !this.appearanceSent || this.chat != null || show;
        // The local player: whether a mask block follows, then stays or steps.
        java.util.Map<Integer, int[]> updates = new java.util.TreeMap<>();
        if (step == null) {
            updates.put(this.index, new int[] {1, masked ? 1 : 0, 2, 0});
        } else {
            this.x += STEPS[step[0]][0];
            this.y += STEPS[step[0]][1];
            updates.put(this.index, new int[] {1, masked ? 1 : 0, 2, 1, 3, step[0]});
        }
        byte[] alice = this.alice(updates);
        byte[] bits = this.passes(updates);
        this.listed[ALICE] = this.social.worlds.get(ALICE_NAME) > 0;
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
                appearance(block, appearance(this.name, this.design));
                this.appearanceSent = true;
            }
            if (this.chat != null) {
                chat(block, this.chatEffects, this.chat);
                this.chat = null;
            }
            if (show) {
                block.write(this.playerShow());
            }
        }
        // Alice's slot is after the local player's: her block follows.
        block.write(alice);
        this.send(PLAYERS, block.toByteArray());
        this.send(NPCS, this.npcs(show));
        if (show) {
            this.zoneBatch();
        }
    }

    /** An appearance block: its length plus 128, then its bytes backwards, each plus 128. */
    static void appearance(ByteArrayOutputStream block, byte[] look) {
        block.write(look.length + 128);
        for (int i = look.length - 1; i >= 0; --i) {
            block.write(look[i] + 128);
        }
    }

    /**
     * A public chat block: effect and colour (short, low byte first), chat type 0 (negated), no
     * auto-wrap and the length (each 128 less), then the coded text.
     */
    static void chat(ByteArrayOutputStream block, int effects, byte[] text) {
        put(block, effects, effects >> 8, 0, 128, 128 - text.length);
        block.writeBytes(text);
    }

    /**
     * Alice's update, put in updates, and her mask block: while she is logged in (SocialSession) and
     * not listed, she comes in (type 0 of an outer pass) on her tile with her appearance; while
     * listed, she steps every other tick and speaks every ALICE_TALKS ticks (a step or a stay with a
     * mask block); once logged out she is taken off (mode 0 without a mask block, no region change).
     */
    byte[] alice(java.util.Map<Integer, int[]> updates) throws IOException {
        boolean in = this.social.worlds.get(ALICE_NAME) > 0;
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        if (in && !this.listed[ALICE]) {
            this.aliceX = ALICE_X;
            updates.put(ALICE, new int[] {2, 0, 1, 0, 13, this.aliceX, 13, ALICE_Y, 1, 1});
            block.write(4);
            appearance(block, appearance(ALICE_NAME, ALICE_DESIGN));
            System.out.println("standin: " + ALICE_NAME + " comes into view at " + this.aliceX + "," + ALICE_Y);
        } else if (in) {
            boolean steps = this.ticks % 2 == 0;
            boolean talks = this.ticks % ALICE_TALKS == 0;
            if (steps || talks) {
                int direction = direction(this.aliceX == ALICE_X ? -1 : 1, 0);
                updates.put(ALICE, steps ? new int[] {1, talks ? 1 : 0, 2, 1, 3, direction} : new int[] {1, 1, 2, 0});
                this.aliceX += steps ? STEPS[direction][0] : 0;
            }
            if (talks) {
                block.write(8);
                chat(block, 0, Huffman.encode(this.ticks % (2 * ALICE_TALKS) == 0 ? "Hello, " + this.name + "!" : "I am at " + this.aliceX + "," + ALICE_Y + "."));
            }
        } else if (this.listed[ALICE]) {
            updates.put(ALICE, new int[] {1, 0, 2, 0, 1, 0});
            System.out.println("standin: " + ALICE_NAME + " leaves the view");
        }
        return block.toByteArray();
    }

    /**
     * The four passes of Precedence.processSyncFlags over slots 1 to 2047, each from a byte: listed
     * slots not left out of the last update, listed ones left out, then the others left out and not.
     * A slot with an update gets a set bit and the update's (width, value) pairs; a run of slots
     * without one a clear bit and the count of the run's slots after the first. The client leaves
     * out the next time the slots of a run and those an outer pass adds.
     */
    byte[] passes(java.util.Map<Integer, int[]> updates) {
        Bits bits = new Bits();
        boolean[] wasSkipped = this.skipped.clone();
        for (int pass = 0; pass < 4; ++pass) {
            java.util.List<Integer> slots = new java.util.ArrayList<>();
            for (int slot = 1; slot < 2048; ++slot) {
                if (this.listed[slot] == pass < 2 && wasSkipped[slot] == (pass == 1 || pass == 2)) {
                    slots.add(slot);
                }
            }
            for (int i = 0; i < slots.size(); ++i) {
                int[] update = updates.get(slots.get(i));
                if (update != null) {
                    bits.put(1, 1);
                    for (int k = 0; k < update.length; k += 2) {
                        bits.put(update[k], update[k + 1]);
                    }
                    this.skipped[slots.get(i)] = pass >= 2;
                    continue;
                }
                int run = 0;
                while (i + run + 1 < slots.size() && !updates.containsKey(slots.get(i + run + 1))) {
                    ++run;
                }
                int code = run == 0 ? 0 : run < 32 ? 1 : run < 256 ? 2 : 3;
                bits.put(1, 0);
                bits.put(2, code);
                bits.put(RUN_WIDTHS[code], run);
                for (int k = i; k <= i + run; ++k) {
                    this.skipped[slots.get(k)] = true;
                }
                i += run;
            }
            bits.bits = bits.bits + 7 & ~7;
        }
        return bits.finishBits();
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
                if (this.taken[item]) {
                    continue;
                }
                // Tile plus 128, id as a short with the low byte first plus 128, count as an int with the low byte first.
                put(removes, ITEM_REMOVE, 0x41 + 128, item + 128, 0, 1, 0, 0, 0);
            }
            this.send(ZONE_BATCH, removes.toByteArray());
        }
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        put(batch, zoneX, zoneY);
        for (int item = 0; item < 2; ++item) {
            if (this.taken[item]) {
                continue;
            }
            // Tile, flags and a byte (each plus 128), the id (as above), a byte, the count (an
            // int), two bytes.
            put(batch, ITEM_ADD, 0x41, ITEM_FLAGS + 128, 128, item + 128, 0, 0, 0, 0, 0, 1, 128, 0);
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

    /**
     * The camera moves to a tile south-west of the start square's rock and turns to look at the
     * middle of its 2 by 2 tiles, then follows the player again. In scene units (128 a tile) the
     * client looks along (-sin yaw, cos yaw) (GameView.prepare) and down by the pitch, both in
     * 2048ths of a turn; the ground is flat (height 0). Position: tile x, y, height (short), base
     * step, per-mille step; look: pitch, yaw (shorts), base step, per-mille step.
     */
    void camera() throws IOException {
        if (this.ticks == CAMERA_TICK) {
            int rockX = (START_X & ~63) + CacheBuilder.ROCK_X - ORIGIN_X;
            int rockY = (START_Y & ~63) + CacheBuilder.ROCK_Y - ORIGIN_Y;
            int tileX = rockX + CAMERA_DX;
            int tileY = rockY + CAMERA_DY;
            int dx = (rockX + 1) * 128 - (tileX * 128 + 64);
            int dy = (rockY + 1) * 128 - (tileY * 128 + 64);
            int yaw = (int) Math.round(Math.atan2(-dx, dy) * 1024 / Math.PI) & 2047;
            int pitch = (int) Math.round(Math.atan2(CAMERA_HEIGHT, Math.hypot(dx, dy)) * 1024 / Math.PI);
            this.send(CAMERA_MOVE, new byte[] {(byte) tileX, (byte) tileY, (byte) (CAMERA_HEIGHT >> 8), (byte) CAMERA_HEIGHT, 16, 40});
            System.out.println("standin: camera to scene tile " + tileX + "," + tileY + " at height " + CAMERA_HEIGHT);
            this.send(CAMERA_LOOK, new byte[] {(byte) (pitch >> 8), (byte) pitch, (byte) (yaw >> 8), (byte) yaw, 2, 60});
            System.out.println("standin: camera looks at the rock on scene tile " + rockX + "," + rockY + ": pitch " + pitch + ", yaw " + yaw);
        } else if (this.ticks == CAMERA_END_TICK) {
            this.send(CAMERA_RESET, new byte[0]);
            System.out.println("standin: camera follows the player again");
        }
    }

    /** Entity.setModelData: gender, icons, the look, colours, 7 animations, name, levels, shown. */
    static byte[] appearance(String name, byte[] design) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream look = new DataOutputStream(bytes);
        look.writeByte(design == null ? 0 : design[0]);
        look.writeByte(-1);
        look.writeByte(-1);
        if (design == null) {
            // The body is NPC 0's (65535 in the first slot, then its id), then five colours.
            look.write(new byte[] {-1, -1, 0, 0});
        } else {
            // The designed looks: kit + 256 in slot DESIGN_SLOTS[i], 0 in the others.
            int[] slots = new int[12];
            for (int i = 0; i < DESIGN_SLOTS.length; ++i) {
                slots[DESIGN_SLOTS[i]] = design[1 + i] == -1 ? 0 : (design[1 + i] & 0xff) + 256;
            }
            for (int slot : slots) {
                if (slot == 0) {
                    look.writeByte(0);
                } else {
                    look.writeShort(slot);
                }
            }
        }
        look.write(design == null ? new byte[5] : java.util.Arrays.copyOfRange(design, 8, 13));
        for (int i = 0; i < 7; ++i) {
            look.writeShort(65535);
        }
        look.write((name + "\0").getBytes(StandardCharsets.ISO_8859_1));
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

    /** A client packet: keep-alives are answered, public chat printed and echoed ("::logout" ends the session instead, "::drop" closes the socket), check answers printed, walks followed, menu, component and script ops printed. */
    synchronized void received(int opcode, byte[] payload) throws IOException {
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(payload));
        String who = "standin: " + this.name;
        if (this.social.received(opcode, payload)) {
            return;
        } else if (opcode == IN_NPC_OP) {
            System.out.println(who + " NPC op " + in.readUnsignedByte() + " on NPC index " + in.readUnsignedShort());
        } else if (opcode == IN_LOC_OP || opcode == IN_GROUND_OP) {
            int op = in.readUnsignedByte();
            int id = in.readUnsignedShort();
            int atX = in.readUnsignedShort();
            int atY = in.readUnsignedShort();
            // A location's op is named by its action in the definition, where it has one.
            String action = opcode == IN_LOC_OP && op == 1 && id < CacheBuilder.LOCATION_ACTIONS.length && CacheBuilder.LOCATION_ACTIONS[id] != null ? " (" + CacheBuilder.LOCATION_ACTIONS[id] + ")" : "";
            System.out.println(who + (opcode == IN_LOC_OP ? " location op " : " ground item op ") + op + action + " on id " + id + " at " + atX + "," + atY);
            if (opcode == IN_GROUND_OP && op == TAKE) {
                this.take(id, atX, atY);
            }
        } else if (opcode == IN_ITEM_OP) {
            int op = in.readUnsignedByte();
            int component = in.readInt();
            int slot = in.readUnsignedShort();
            int item = in.readUnsignedShort();
            String[] actions = item < EntityCache.ITEM_NAMES.length ? EntityCache.ITEM_ACTIONS[item] : new String[0];
            System.out.println(who + " item op " + op + (op <= actions.length ? " (" + actions[op - 1] + ")" : "") + " on " + itemName(item)
                    + " in component " + component + " slot " + slot);
        } else if (opcode == IN_USE_ON_ITEM || opcode == IN_SPELL_ON_ITEM || opcode == IN_USE_ON_ACTOR || opcode == IN_SPELL_ON_ACTOR
                || opcode == IN_USE_ON_TILE || opcode == IN_SPELL_ON_TILE) {
            boolean use = opcode == IN_USE_ON_ITEM || opcode == IN_USE_ON_ACTOR || opcode == IN_USE_ON_TILE;
            int kind = opcode == IN_USE_ON_ITEM || opcode == IN_SPELL_ON_ITEM ? -1 : in.readUnsignedByte();
            int component = in.readInt();
            int slot = in.readUnsignedShort();
            int item = in.readUnsignedShort();
            String used = use ? "uses " + itemName(item) + " from component " + component + " slot " + slot
                    : "casts " + (component == Interfaces.id(Interfaces.INVENTORY, Interfaces.SPELL_FILE) ? Interfaces.SPELL : "the spell")
                            + " of component " + component + " child " + (short) slot + " (item " + (short) item + ")";
            String target;
            if (kind == -1) {
                // An item in the grid, or (a spell's target) a component with no item.
                int onComponent = in.readInt();
                int onSlot = in.readUnsignedShort();
                int onItem = in.readUnsignedShort();
                target = onItem == 65535 ? "component " + onComponent + (onComponent == Interfaces.id(Interfaces.ROOT, Interfaces.BUTTON) ? " (Press me)" : "") + " child " + (short) onSlot
                        : itemName(onItem) + " in component " + onComponent + " slot " + onSlot;
            } else if (opcode == IN_USE_ON_ACTOR || opcode == IN_SPELL_ON_ACTOR) {
                int actor = in.readUnsignedShort();
                target = kind == 0 ? "NPC " + CacheBuilder.NPC_NAME + " index " + actor : this.player(actor);
            } else {
                int id = in.readUnsignedShort();
                target = (kind == 0 ? "location " + CacheBuilder.LOCATION_NAMES[id] + " (" + id + ")" : "ground item " + itemName(id)) + " at "
                        + in.readUnsignedShort() + "," + in.readUnsignedShort();
            }
            System.out.println(who + " " + used + " on " + target);
        } else if (opcode == IN_SWAP) {
            // The two slots swap in the inventory, which goes back in its new order.
            int component = in.readInt();
            int from = in.readUnsignedShort();
            int to = in.readUnsignedShort();
            System.out.println(who + " swaps " + itemName(this.items[from]) + " in slot " + from + " with " + itemName(this.items[to]) + " in slot " + to
                    + " of component " + component);
            int item = this.items[from], count = this.counts[from];
            this.items[from] = this.items[to];
            this.counts[from] = this.counts[to];
            this.items[to] = item;
            this.counts[to] = count;
            this.sendInventory();
        } else if (opcode == IN_EXAMINE) {
            int kind = in.readUnsignedByte() & 3;
            int id = in.readUnsignedShort();
            System.out.println(who + " examines " + EXAMINED[kind] + " " + id);
            this.message("That " + EXAMINED[kind] + " is " + named(kind, id) + ".");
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
        for (int i = 0; i < IN_PLAYER_OPS.length; ++i) {
            if (opcode == IN_PLAYER_OPS[i]) {
                int at = opcode == IN_PLAYER_OPS[2] ? 1 : 0;
                int slot = opcode == IN_PLAYER_OPS[0] || opcode == IN_PLAYER_OPS[3] ? (payload[1] & 0xff) << 8 | payload[0] & 0xff
                        : (payload[at] & 0xff) << 8 | payload[at + 1] - 128 & 0xff;
                System.out.println(who + " player op " + PLAYER_OPTIONS[i] + " on " + this.player(slot));
            }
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
            if (text.equalsIgnoreCase("::chunks") || text.equalsIgnoreCase("::map")) {
                // The scene again (its centre kept): as chunks, the rock's turned once, or as map squares.
                this.region(text.equalsIgnoreCase("::chunks"));
                return;
            }
            if (text.equalsIgnoreCase("::logout")) {
                // The stand-in ends the session: the client's title screen asks to log in again.
                this.send(LOG_IN_AGAIN, new byte[0]);
                return;
            }
            if (text.equalsIgnoreCase("::drop")) {
                // The game socket closes without a logout packet, as a lost connection does.
                System.out.println("standin: " + this.name + "'s connection dropped");
                this.out.close();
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

    /**
     * Take: the ground item leaves its tile, if it lies there (the items' tile of the zone they
     * were put into last), by a zone batch of that zone removing it; it is put down no more.
     */
    void take(int item, int atX, int atY) throws IOException {
        if (this.itemZone == null || item >= this.taken.length || this.taken[item] || atX != ORIGIN_X + this.itemZone[0] + 4 || atY != ORIGIN_Y + this.itemZone[1] + 1) {
            return;
        }
        this.taken[item] = true;
        ByteArrayOutputStream removes = new ByteArrayOutputStream();
        // As zoneBatch removes them.
        put(removes, this.itemZone[0], this.itemZone[1], ITEM_REMOVE, 0x41 + 128, item + 128, 0, 1, 0, 0, 0);
        this.send(ZONE_BATCH, removes.toByteArray());
        System.out.println("standin: " + this.name + " takes " + EntityCache.ITEM_NAMES[item]);
    }

    /**
     * The name an examine is answered with, by its kind (EXAMINED) and id: a location's and an
     * item's by definition, an NPC's by the definition of the NPC with that index.
     */
    static String named(int kind, int id) {
        if (kind == 0) {
            return id < CacheBuilder.LOCATION_NAMES.length ? "a " + CacheBuilder.LOCATION_NAMES[id] : "location " + id;
        } else if (kind == 1) {
            for (int[] npc : NPCS_AT) {
                if (npc[0] == id && npc[1] == 0) {
                    return "a " + CacheBuilder.NPC_NAME;
                }
            }
            return "NPC " + id;
        }
        return id < EntityCache.ITEM_NAMES.length ? "a " + EntityCache.ITEM_NAMES[id] : "item " + id;
    }

    /**
     * The scene of enter() again, without the player list the client has: as map squares (REGION), or
     * (CHUNK_REGION) each chunk copying itself, on each plane, where a square holds it, and the chunk
     * of the start square's rock turned a quarter.
     */
    void region(boolean chunks) throws IOException {
        Bits region = new Bits();
        region.bytes.writeShort(START_X >> 3);
        region.bytes.writeShort(START_Y >> 3);
        int rockX = (START_X & ~63) + CacheBuilder.ROCK_X >> 3;
        int rockY = (START_Y & ~63) + CacheBuilder.ROCK_Y >> 3;
        for (int plane = 0; chunks && plane < 4; ++plane) {
            for (int chunkX = (START_X >> 3) - 6; chunkX <= (START_X >> 3) + 6; ++chunkX) {
                for (int chunkY = (START_Y >> 3) - 6; chunkY <= (START_Y >> 3) + 6; ++chunkY) {
                    boolean held = chunkX >> 3 >= CacheBuilder.FIRST_SQUARE && chunkX >> 3 <= CacheBuilder.LAST_SQUARE && chunkY >> 3 >= CacheBuilder.FIRST_SQUARE && chunkY >> 3 <= CacheBuilder.LAST_SQUARE;
                    region.put(1, held ? 1 : 0);
                    if (held) {
                        region.put(26, plane << 24 | chunkX << 13 | chunkY << 2 | (chunkX == rockX && chunkY == rockY ? 1 : 0));
                    }
                }
            }
        }
        this.send(chunks ? CHUNK_REGION : REGION, region.finish());
        System.out.println("standin: " + this.name + (chunks ? " gets the map as chunks, chunk " + rockX + "," + rockY + " (the rock's) turned a quarter" : " gets the map squares again"));
    }

    /** A player slot by the name of who is in it. */
    String player(int slot) {
        String who = slot == this.index ? this.name : slot == ALICE && this.listed[ALICE] ? ALICE_NAME : "nobody";
        return "player " + who + " (index " + slot + ")";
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
