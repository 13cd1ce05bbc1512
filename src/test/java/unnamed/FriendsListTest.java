/*
 * Fills the friends list from encoded records, runs a sequence of script ops through the
 * dispatcher, and checks the resulting order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class FriendsListTest {

	static void friend(PacketBuffer buf, String name, int world, int rank) {
		buf.writeByte(0, (short) 0);
		buf.writeCString(name, (byte) 0);
		buf.writeCString("", (byte) 0);
		buf.writeShort(world, (byte) 0);
		buf.writeByte(rank, (short) 0);
		buf.writeByte(0, (short) 0);
		// Only a friend on a world above 0 carries a world name, a byte and an int; carol, on
		// world 0, has none of these.
		if (world > 0) {
			buf.writeCString("World " + world, (byte) 0);
			buf.writeByte(0, (short) 0);
			buf.writeInt(0, 0);
		}
		buf.writeCString("", (byte) 0);
	}

	static void run(int opcode, int... args) {
		for (int arg : args) {
			ScriptRuntime.intStack[ScriptRuntime.intStackSize++] = arg;
		}
		// Args go onto the shared int stack first, and each op must report 1.
		assertEquals(1, Dispatcher.dispatchById(opcode, new ScriptContext(), false, 0));
	}

	@Test
	void scriptSortsOnlineFriendsByRankThenNameAndOfflineOnesLast() {
		ResourceWidths friends = ClientState2.playerState.model;
		PacketBuffer buf = new PacketBuffer(new byte[200]);
		friend(buf, "carol", 0, 10);
		friend(buf, "Alice", 2, 5);
		friend(buf, "bob", 3, 5);
		friend(buf, "dave", 1, 9);
		int end = buf.position;
		buf.position = 0;
		friends.readEntries(buf, end, 0);
		assertEquals(4, friends.size(0));

		run(3628);
		run(3634, 0);
		run(3632, 0);
		run(3629, 1);
		run(3639);

		String[] order = new String[4];
		for (int i = 0; i < 4; i++) {
			order[i] = friends.getAt(i, 0).getName(0).getName((short) 0);
		}
		// dave's rank of 9 leads, Alice and bob tie on 5 so their names decide, and carol,
		// offline, comes last.
		assertArrayEquals(new String[] {"dave", "Alice", "bob", "carol"}, order);
		assertEquals(0, ScriptRuntime.intStackSize);
	}
}
