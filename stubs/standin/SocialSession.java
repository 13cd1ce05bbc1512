// Stand-in for the game server's social side, written from the client's readers (not a copy of any
// server): the friends list (ResourceWidths.readEntries), the ignore list (ServerPackets.readIgnores),
// the friends chat (FriendChat.readFullUpdate, readFriendUpdate), clan settings (RenderWriter.decode,
// ScriptBlock) and the clan channel (ServerPackets, ScriptOpcodeB). Every social packet the client
// sends is printed; a friend added or removed is answered with friend records as this server holds
// the list. Its interface (opened in the root's layer) and scripts run the client's list
// ops (ScriptOpHandler 3600-3657) and send what they return back through op 3105.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class SocialSession {

    /** Server packet kinds (Opcode ids), as ServerPackets reads them. */
    static final int FRIENDS = 15, IGNORES = 18, CHAT_JOINED = 20, CHAT_MEMBER = 56, CHAT_LEFT = 14,
            CLAN_SETTINGS = 21, CLAN_SETTINGS_CHANGE = 25, CLAN_CHANNEL = 29, CLAN_CHANNEL_CHANGE = 30;
    /** Client packets (ItemSlotType ids): list changes (FriendSystem.sendChange), friends chat join
     * and leave (RenderWriter.sendMessage, ChatActions.clearChat), rank (NameCountSender), kick
     * (NameRequestSender). */
    static final int IN_ADD_FRIEND = 45, IN_REMOVE_FRIEND = 46, IN_ADD_IGNORE = 52, IN_REMOVE_IGNORE = 53,
            IN_JOIN = 19, IN_RANK = 13, IN_KICK = 15;
    /** The social interface (archive 3) and its scripts (archive 12): the buttons' onLoad and
     * onClick scripts and the report both transmit hooks run. */
    static final int GROUP = 28, LOADED = 280, REPORT = 281, JOIN = 282, BEFRIEND = 283, ADD_ALICE = 284, FOLLOW = 285;
    /** Hook indexes as ScriptState.decodeModern reads them. */
    static final int ON_CLICK = 4;
    /** The tick the lists are sent at, once the interface has set its transmit hooks. */
    static final int LISTS_AT = 2;
    /** The friends: name and world (0 offline). */
    static final Object[][] FRIENDS_AT = {{"Alice", 1}, {"Bob", 0}, {"Carol", 2}};
    /** The tick at which Alice logs out. */
    static final int ALICE_LEAVES = 30;
    /** The tick at which she logs back in, on world 1. */
    static final int ALICE_RETURNS = 40;

    final WorldSession world;
    /** The players this server knows and the world each is on (0 logged out); any other name is not logged in. */
    final Map<String, Integer> worlds = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** The player's friends list as this server holds it. */
    final List<String> friends = new ArrayList<>();

    SocialSession(WorldSession world) {
        this.world = world;
        for (Object[] friend : FRIENDS_AT) {
            this.worlds.put((String) friend[0], (Integer) friend[1]);
            this.friends.add((String) friend[0]);
        }
    }

    /** At login: the social interface opened in the root's layer (mode 1, it takes no mouse from what is under it). */
    void enter() throws IOException {
        Payload open = new Payload();
        open.out.writeInt(Interfaces.id(Interfaces.ROOT, Interfaces.LAYER));
        open.out.writeShort(GROUP);
        open.out.writeByte(1);
        this.world.send(WorldSession.OPEN_SUB, open.bytes());
    }

    /** Both lists, clan settings and a change to them, a clan channel and changes to its members. */
    void lists() throws IOException {
        Payload friends = new Payload();
        for (String name : this.friends) {
            friend(friends, name, this.worlds.getOrDefault(name, 0));
        }
        this.world.send(FRIENDS, friends.bytes());
        Payload ignores = new Payload();
        ignores.out.writeByte(0);
        ignores.string("Mallory");
        ignores.string("");
        this.world.send(IGNORES, ignores.bytes());

        // Clan settings in slot 0, version 6 with hashes and names: the player owns it (tag 126).
        String owner = this.world.name;
        Payload settings = new Payload();
        settings.out.writeByte(0);
        settings.out.writeByte(6);
        settings.out.writeByte(3);
        settings.out.writeInt(1);
        settings.out.writeInt(0);
        settings.out.writeShort(2);
        settings.out.writeByte(0);
        settings.string("Stand-in clan");
        settings.out.writeInt(0);
        settings.out.write(new byte[] {0, 0, 0, 0, 0});
        for (String member : new String[] {owner, "Alice"}) {
            settings.out.writeLong(base37(member));
            settings.string(member);
            settings.out.writeByte(member.equals(owner) ? 126 : 0);
            settings.out.writeInt(0);
            settings.out.writeShort(0);
            settings.out.writeByte(1);
        }
        settings.out.writeShort(0);
        this.world.send(CLAN_SETTINGS, settings.bytes());
        // A change made for its owner at update 1: Carol is added (op 1), then op 0 ends it.
        Payload change = new Payload();
        change.out.writeByte(0);
        change.out.writeLong(base37(owner));
        change.out.writeInt(1);
        change.out.writeByte(1);
        change.out.writeLong(base37("Carol"));
        change.string("Carol");
        change.out.writeByte(0);
        this.world.send(CLAN_SETTINGS_CHANGE, change.bytes());

        // Clan channel in slot 0: name, mode, level, members (hash, name, world, rank, a long).
        Payload channel = new Payload();
        channel.out.writeByte(0);
        channel.string("Stand-in channel");
        channel.out.writeByte(0);
        channel.out.writeByte(0);
        channel.out.writeShort(2);
        channel.member(owner, 1, 126);
        channel.member("Alice", 1, 0);
        this.world.send(CLAN_CHANNEL, channel.bytes());
        // Changes to it: Carol joins (1); Alice, member 1, moves to world 2 (2: a byte, index,
        // rank, world, a long, name, a byte); Carol, member 2, leaves (3: index, a byte, no hash 255).
        Payload joins = new Payload();
        joins.out.writeByte(0);
        joins.out.writeByte(1);
        joins.member("Carol", 2, 0);
        joins.out.write(new byte[] {2, 0, 0, 1, 0, 0, 2});
        joins.out.writeLong(0);
        joins.string("Alice");
        joins.out.write(new byte[] {0, 3, 0, 2, 0, -1, 0});
        this.world.send(CLAN_CHANNEL_CHANGE, joins.bytes());
        System.out.println("standin: sent friends, ignores, clan settings and channel to " + owner);
    }

    /** A friend record: not renamed, name, no previous name, world, rank, flags, the world's name. */
    static void friend(Payload payload, String name, int world) throws IOException {
        payload.out.writeByte(0);
        payload.string(name);
        payload.string("");
        payload.out.writeShort(world);
        payload.out.writeByte(0);
        payload.out.writeByte(0);
        if (world > 0) {
            payload.string("World " + world);
            payload.out.writeByte(0);
            payload.out.writeInt(0);
        }
        payload.string("");
    }

    void tick(int ticks) throws IOException {
        if (ticks == LISTS_AT) {
            this.lists();
        } else if (ticks == ALICE_LEAVES || ticks == ALICE_RETURNS) {
            this.worlds.put("Alice", ticks == ALICE_LEAVES ? 0 : 1);
            if (this.friends.contains("Alice")) {
                Payload friends = new Payload();
                friend(friends, "Alice", this.worlds.get("Alice"));
                this.world.send(FRIENDS, friends.bytes());
            }
            System.out.println("standin: Alice logs " + (ticks == ALICE_LEAVES ? "out" : "back in on world 1"));
        }
    }

    /**
     * The answer to a friend added or removed: the added friend's record (world 0 when not logged
     * in), or, as a record cannot remove one, those of the friends left; then the list is printed.
     */
    void answer(boolean add, String name) throws IOException {
        this.friends.removeIf(name::equalsIgnoreCase);
        if (add) {
            this.friends.add(name);
        }
        Payload records = new Payload();
        List<String> names = new ArrayList<>();
        for (String friend : add ? List.of(name) : this.friends) {
            friend(records, friend, this.worlds.getOrDefault(friend, 0));
            names.add(friend + "/" + this.worlds.getOrDefault(friend, 0));
        }
        this.world.send(FRIENDS, records.bytes());
        System.out.println("standin: answered with " + String.join(", ", names) + "; friends of " + this.world.name + " here: "
                + String.join(", ", this.friends));
    }

    /** Prints a social packet and answers a friend added or removed and a friends chat join or leave. False for other packets. */
    boolean received(int opcode, byte[] payload) throws IOException {
        String[] change = {"adds friend", "removes friend", null, null, null, null, null, "adds ignore", "removes ignore"};
        if (opcode >= IN_ADD_FRIEND && opcode <= IN_REMOVE_IGNORE && change[opcode - IN_ADD_FRIEND] != null) {
            System.out.println("standin: " + this.world.name + " " + change[opcode - IN_ADD_FRIEND] + " " + text(payload, 0));
            if (opcode <= IN_REMOVE_FRIEND) {
                this.answer(opcode == IN_ADD_FRIEND, text(payload, 0));
            }
        } else if (opcode == IN_RANK) {
            int rank = (payload[0] & 0xff) << 24 | (payload[1] & 0xff) << 16 | (payload[2] & 0xff) << 8 | payload[3] & 0xff;
            System.out.println("standin: " + this.world.name + " ranks " + text(payload, 4) + " " + rank);
        } else if (opcode == IN_KICK) {
            System.out.println("standin: " + this.world.name + " kicks " + text(payload, 0));
        } else if (opcode == IN_JOIN && payload.length == 0) {
            System.out.println("standin: " + this.world.name + " leaves the friends chat");
            this.world.send(CHAT_LEFT, new byte[0]);
        } else if (opcode == IN_JOIN) {
            this.join(text(payload, 0));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The friends chat of owner: its name, the owner as base 37, the kick rank, a short count and
     * the members (name, world, rank, world name); then Carol joins it.
     */
    void join(String owner) throws IOException {
        System.out.println("standin: " + this.world.name + " joins the friends chat of " + owner);
        Payload full = new Payload();
        full.string(owner + " chat");
        full.out.writeLong(base37(owner));
        full.out.writeByte(0);
        String[] members = owner.equalsIgnoreCase(this.world.name) ? new String[] {owner} : new String[] {owner, this.world.name};
        full.out.writeShort(members.length);
        for (int i = 0; i < members.length; ++i) {
            full.string(members[i]);
            full.out.writeShort(1);
            full.out.writeByte(i == 0 ? 7 : 0);
            full.string("World 1");
        }
        this.world.send(CHAT_JOINED, full.bytes());
        Payload member = new Payload();
        member.string("Carol");
        member.out.writeShort(2);
        member.out.writeByte(0);
        member.string("World 2");
        this.world.send(CHAT_MEMBER, member.bytes());
        System.out.println("standin: friends chat \"" + owner + " chat\" owned by " + owner + ", members " + String.join(", ", members) + ", then Carol");
    }

    /** The text from offset to the 0 that ends it. */
    static String text(byte[] payload, int offset) {
        int end = offset;
        while (end < payload.length && payload[end] != 0) {
            ++end;
        }
        return new String(payload, offset, end - offset, StandardCharsets.ISO_8859_1);
    }

    /** A name in base 37: letters 1-26, digits 27-36, anything else 0; at most 12 characters. */
    static long base37(String name) {
        long value = 0;
        for (int i = 0; i < name.length() && i < 12; ++i) {
            char c = Character.toLowerCase(name.charAt(i));
            value = value * 37 + (c >= 'a' && c <= 'z' ? c - 'a' + 1 : c >= '0' && c <= '9' ? c - '0' + 27 : 0);
        }
        return value;
    }

    /** The interface: four text buttons over the side panel, the first also setting the transmit hooks. */
    static byte[][] group() throws IOException {
        return new byte[][] {
            Interfaces.component(4, 0, 528, 40, 224, 20, -1, Interfaces.text("Join or leave Alice's friends chat", 0xffffff, 0), 0, null,
                    Map.of(Interfaces.ON_LOAD, new Object[] {LOADED}, ON_CLICK, new Object[] {JOIN})),
            Interfaces.component(4, 0, 528, 62, 224, 20, -1, Interfaces.text("Add or remove friend Dave", 0xffffff, 0), 0, null,
                    Map.of(ON_CLICK, new Object[] {BEFRIEND})),
            Interfaces.component(4, 0, 528, 84, 224, 20, -1, Interfaces.text("Add friend Alice again", 0xffffff, 0), 0, null,
                    Map.of(ON_CLICK, new Object[] {ADD_ALICE})),
            Interfaces.component(4, 0, 528, 106, 224, 20, -1, Interfaces.text("Follow Alice", 0xffffff, 0), 0, null,
                    Map.of(ON_CLICK, new Object[] {FOLLOW})),
        };
    }

    /** The scripts, as CacheBuilder groups (one file each). */
    static List<CacheBuilder.Group> scripts() throws IOException {
        List<CacheBuilder.Group> groups = new ArrayList<>();
        // onLoad: the report on this component's friends and clan transmit hooks (ops 1419, 1420,
        // script id and an empty argument signature).
        groups.add(new CacheBuilder.Group(LOADED, null, script(0, 0, op(0, REPORT), op(1, ""), op(1419, 1), op(0, REPORT), op(1, ""),
                op(1420, 1), op(16, 0))));
        // The report: each friend's name and world (3600-3602), each ignored name (3621, 3622),
        // the friends chat's name, owner and members with their worlds (3625, 3611-3614), the
        // clan settings' and channel's names and member counts, as one line through op 3105. Locals: int 0 the index, 1 the count; string 0 the line.
        List<Object> report = new ArrayList<>(List.of(op(1, "friends:"), op(12, 0)));
        report.addAll(loop("friend", 3600, op(3601, 0), op(14, 0), op(3602, 0)));
        report.addAll(List.of(op(11, 0), op(1, "; ignores:"), op(4101, 0), op(12, 0)));
        report.addAll(loop("ignore", 3621, op(3622, 0), op(14, 0), null));
        report.addAll(List.of(op(11, 0), op(1, "; chat "), op(4101, 0), op(3625, 0), op(4101, 0), op(1, " of "), op(4101, 0),
                op(3611, 0), op(4101, 0), op(1, ":"), op(4101, 0), op(12, 0)));
        report.addAll(loop("member", 3612, op(3613, 0), null, op(3614, 0)));
        // Clan settings 0 (3801 selects, 3802 name, 3812 members) and channel 0 (3851, 3852, 3855,
        // then each member's name and world, 3856 and 3857), when there.
        for (int[] clan : new int[][] {{3801, 3802, 3812}, {3851, 3852, 3855}}) {
            report.addAll(List.of(op(0, 0), op(clan[0], 0), op(0, 0), op(4, "none " + clan[0]), op(11, 0), op(1, "; "), op(4101, 0),
                    op(clan[1], 0), op(4101, 0), op(1, " members "), op(4101, 0), op(clan[2], 0), op(4100, 0), op(12, 0)));
            if (clan[0] == 3851) {
                report.addAll(loop("channel", 3855, op(3856, 0), null, op(3857, 0)));
            }
            report.add("none " + clan[0]);
        }
        report.addAll(List.of(op(11, 0), op(3105, 0), op(16, 0)));
        groups.add(new CacheBuilder.Group(REPORT, null, script(2, 1, report.toArray())));
        // Join Alice's friends chat (3619) when in none (3625 gives ""), else leave it (3620).
        groups.add(new CacheBuilder.Group(JOIN, null, script(0, 0, op(3625, 0), op(1, ""), op(4107, 0), op(0, 0), op(4, "join"),
                op(3620, 0), op(16, 0), "join", op(1, "Alice"), op(3619, 0), op(16, 0))));
        // Remove Dave (3606) when a friend (3609), else add him (3605).
        groups.add(new CacheBuilder.Group(BEFRIEND, null, script(0, 0, op(1, "Dave"), op(3609, 0), op(0, 1), op(4, "remove"),
                op(1, "Dave"), op(3605, 0), op(16, 0), "remove", op(1, "Dave"), op(3606, 0), op(16, 0))));
        // Add Alice (3605), already a friend: the client refuses it.
        groups.add(new CacheBuilder.Group(ADD_ALICE, null, script(0, 0, op(1, "Alice"), op(3605, 0), op(16, 0))));
        // Player op 1 (3107: the option, then the name) on Alice, where she is in view.
        groups.add(new CacheBuilder.Group(FOLLOW, null, script(0, 0, op(0, 1), op(1, "Alice"), op(3107, 0), op(16, 0))));
        return groups;
    }

    /**
     * For index 0 up to what count pushes: the line, " ", the name (name op, then drop pushes its
     * second string when there is one), and "/" and the world (world op) when there is one.
     */
    static List<Object> loop(String label, int count, Object[] name, Object[] drop, Object[] world) {
        List<Object> code = new ArrayList<>(List.of(op(0, 0), op(10, 0), op(count, 0), op(10, 1), label, op(9, 0), op(9, 1),
                op(8, label + " end"), op(11, 0), op(1, " "), op(4101, 0), op(9, 0), name));
        if (drop != null) {
            code.add(drop);
        }
        code.add(op(4101, 0));
        if (world != null) {
            code.addAll(List.of(op(1, "/"), op(4101, 0), op(9, 0), world, op(4100, 0)));
        }
        code.addAll(List.of(op(12, 0), op(9, 0), op(0, 1), op(4000, 0), op(10, 0), op(2, label), label + " end"));
        return code;
    }

    static Object[] op(int op, Object operand) {
        return new Object[] {op, operand};
    }

    /**
     * A script without arguments in the layout Script reads. A String in code marks the place of
     * that label; a jump's (ops 2-8) String operand names the label it goes to, written as the
     * count of instructions from the one after the jump.
     */
    static byte[] script(int intLocals, int stringLocals, Object... code) throws IOException {
        Map<String, Integer> labels = new HashMap<>();
        List<Object[]> ops = new ArrayList<>();
        for (Object item : code) {
            if (item instanceof String label) {
                labels.put(label, ops.size());
            } else {
                ops.add((Object[]) item);
            }
        }
        Payload script = new Payload();
        for (int value : new int[] {intLocals, stringLocals, 0, 0, ops.size()}) {
            script.out.writeShort(value);
        }
        for (int i = 0; i < ops.size(); ++i) {
            int op = (Integer) ops.get(i)[0];
            Object operand = ops.get(i)[1];
            script.out.writeShort(op);
            if (op == 1) {
                script.string((String) operand);
            } else {
                script.out.writeInt(operand instanceof String label ? labels.get(label) - i - 1 : (Integer) operand);
            }
        }
        script.out.writeByte(0);
        return script.bytes();
    }

    static final class Payload {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(this.buffer);

        void string(String text) throws IOException {
            this.out.write((text + "\0").getBytes(StandardCharsets.ISO_8859_1));
        }

        /** A clan channel member as an add-member change reads it. */
        void member(String name, int world, int rank) throws IOException {
            this.out.writeLong(base37(name));
            this.string(name);
            this.out.writeShort(world);
            this.out.writeByte(rank);
            this.out.writeLong(0);
        }

        byte[] bytes() {
            return this.buffer.toByteArray();
        }
    }
}
