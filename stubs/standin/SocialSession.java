// Stand-in for the game server's social side, written from the client's readers (not a copy of any
// server): the friends list (ResourceWidths.readEntries), the ignore list (ServerPackets.readIgnores),
// the friends chat (FriendChat.readFullUpdate, readFriendUpdate), clan settings (RenderWriter.decode,
// ScriptBlock) and the clan channel (ServerPackets, ScriptOpcodeB). Every social packet the client
// sends is printed.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class SocialSession {

    /** Server packet kinds (Opcode ids), as ServerPackets reads them. */
    static final int FRIENDS = 15, IGNORES = 18, CHAT_JOINED = 20, CHAT_MEMBER = 56, CHAT_LEFT = 14,
            CLAN_SETTINGS = 21, CLAN_SETTINGS_CHANGE = 25, CLAN_CHANNEL = 29, CLAN_CHANNEL_CHANGE = 30;
    /** Client packets (ItemSlotType ids): list changes (FriendSystem.sendChange), friends chat join
     * and leave (RenderWriter.sendMessage, ChatActions.clearChat), rank (NameCountSender), kick
     * (NameRequestSender), script text (op 3105). */
    static final int IN_ADD_FRIEND = 45, IN_REMOVE_FRIEND = 46, IN_ADD_IGNORE = 52, IN_REMOVE_IGNORE = 53,
            IN_JOIN = 19, IN_RANK = 13, IN_KICK = 15, IN_SCRIPT_TEXT = 2;
    /** The friends: name and world (0 offline). */
    static final Object[][] FRIENDS_AT = {{"Alice", 1}, {"Bob", 0}, {"Carol", 2}};
    /** The tick at which Alice logs out. */
    static final int ALICE_LEAVES = 30;

    final WorldSession world;

    SocialSession(WorldSession world) {
        this.world = world;
    }

    /** At login: both lists, clan settings and a change to them, a clan channel and a member joining it. */
    void enter() throws IOException {
        Payload friends = new Payload();
        for (Object[] friend : FRIENDS_AT) {
            friend(friends, (String) friend[0], (Integer) friend[1]);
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
        channel.string("Stand-in clan");
        channel.out.writeByte(0);
        channel.out.writeByte(0);
        channel.out.writeShort(2);
        channel.member(owner, 1, 126);
        channel.member("Alice", 1, 0);
        this.world.send(CLAN_CHANNEL, channel.bytes());
        Payload joins = new Payload();
        joins.out.writeByte(0);
        joins.out.writeByte(1);
        joins.member("Carol", 2, 0);
        joins.out.writeByte(0);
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
        if (ticks == ALICE_LEAVES) {
            Payload friends = new Payload();
            friend(friends, "Alice", 0);
            this.world.send(FRIENDS, friends.bytes());
            System.out.println("standin: Alice logs out");
        }
    }

    /** Prints a social packet and answers a friends chat join or leave. False for other packets. */
    boolean received(int opcode, byte[] payload) throws IOException {
        String[] change = {"adds friend", "removes friend", null, null, null, null, null, "adds ignore", "removes ignore"};
        if (opcode >= IN_ADD_FRIEND && opcode <= IN_REMOVE_IGNORE && change[opcode - IN_ADD_FRIEND] != null) {
            System.out.println("standin: " + this.world.name + " " + change[opcode - IN_ADD_FRIEND] + " " + text(payload, 0));
        } else if (opcode == IN_RANK) {
            int rank = (payload[0] & 0xff) << 24 | (payload[1] & 0xff) << 16 | (payload[2] & 0xff) << 8 | payload[3] & 0xff;
            System.out.println("standin: " + this.world.name + " ranks " + text(payload, 4) + " " + rank);
        } else if (opcode == IN_KICK) {
            System.out.println("standin: " + this.world.name + " kicks " + text(payload, 0));
        } else if (opcode == IN_SCRIPT_TEXT) {
            System.out.println("standin: script text: " + text(payload, 0));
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
        String[] members = {owner, this.world.name, "Alice"};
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
