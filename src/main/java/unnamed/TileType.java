/*
 * Defines a fixed set of tile kinds, each with an id, a shape reported as its level, and a
 * rotation; the constructor discards its name and last arguments. Static helpers reorder the
 * client's menu entries and read key-value attribute tables from a buffer.
 */
package unnamed;

public class TileType implements Identified {

	public static int counter;

	final static TileType NONE;
	final static TileType SOLID;
	final static TileType WATER;
	final static TileType ROOF_EIGHT;
	final static TileType BRIDGE;
	final static TileType DIAGONAL_TEN;
	final static TileType OVERLAY_SIX;
	final static TileType ROOF_SEVEN;
	final static TileType ROOF_NINE;
	final static TileType OVERLAY_TWO;
	final static TileType DIAGONAL_ELEVEN;
	final static TileType DIAGONAL_TWELVE;
	final static TileType DIAGONAL_THIRTEEN;
	final static TileType DIAGONAL_FOURTEEN;
	final static TileType OVERLAY_FIVE;
	static final TileType DIAGONAL_FIFTEEN;
	static final TileType OVERLAY_SIXTEEN;

	static {
		// Every constant has equal id and shape; NONE alone has rotation -1.
		NONE = new TileType(0, 0, null, -1, -1);
		SOLID = new TileType(1, 1, null, 0, 2);
		OVERLAY_TWO = new TileType(2, 2, null, 1, 2);
		WATER = new TileType(3, 3, null, 2, 2);
		BRIDGE = new TileType(4, 4, null, 3, 1);
		OVERLAY_FIVE = new TileType(5, 5, null, 4, 1);
		OVERLAY_SIX = new TileType(6, 6, null, 5, 1);
		ROOF_SEVEN = new TileType(7, 7, null, 6, 3);
		ROOF_EIGHT = new TileType(8, 8, null, 7, 3);
		ROOF_NINE = new TileType(9, 9, null, 8, 3);
		DIAGONAL_TEN = new TileType(10, 10, null, 0, 7);
		DIAGONAL_ELEVEN = new TileType(11, 11, null, 1, 7);
		DIAGONAL_TWELVE = new TileType(12, 12, null, 2, 7);
		DIAGONAL_THIRTEEN = new TileType(13, 13, null, 3, 7);
		DIAGONAL_FOURTEEN = new TileType(14, 14, null, 4, 7);
		DIAGONAL_FIFTEEN = new TileType(15, 15, null, 5, 7);
		OVERLAY_SIXTEEN = new TileType(16, 16, null, 0, 5);
	}

	final int id;

	final int shape;

	final int rotation;

	@Override
	public int getLevel(byte dummy) {
		return this.shape;
	}

	int getRotation(int dummy) {
		return this.rotation;
	}

	/**
	 * Runs bubble-style passes, swapping an entry with an opcode below 1000 behind a following one
	 * above 1000 until a pass makes no swap. All eight parallel arrays are swapped together so
	 * each entry's fields stay aligned. Example: opcodes [5, 1001] become [1001, 5]. An opcode of
	 * exactly 1000 is never swapped, so it blocks moves past it.
	 */
	static final void sortMinimapEntries(int dummy) {
		boolean done = false;
		// repeat passes until no entry below 1000 is followed by one above 1000
		while (!done) {
			done = true;
			for (int i = 0; i < client.menuOptionCount - 1; ++i) {
				if (client.entryOpcodes[i] < 1000 && client.entryOpcodes[i + 1] > 1000) {
					String text = client.entryActions[i];
					client.entryActions[i] = client.entryActions[i + 1];
					client.entryActions[i + 1] = text;
					text = client.entryTargets[i];
					client.entryTargets[i] = client.entryTargets[i + 1];
					client.entryTargets[i + 1] = text;
					int swap = client.entryOpcodes[i];
					client.entryOpcodes[i] = client.entryOpcodes[i + 1];
					client.entryOpcodes[i + 1] = swap;
					swap = client.entryIdentifiers[i];
					client.entryIdentifiers[i] = client.entryIdentifiers[i + 1];
					client.entryIdentifiers[i + 1] = swap;
					swap = client.entryFirstArgs[i];
					client.entryFirstArgs[i] = client.entryFirstArgs[i + 1];
					client.entryFirstArgs[i + 1] = swap;
					swap = client.entrySecondArgs[i];
					client.entrySecondArgs[i] = client.entrySecondArgs[i + 1];
					client.entrySecondArgs[i + 1] = swap;
					swap = client.entryThirdArgs[i];
					client.entryThirdArgs[i] = client.entryThirdArgs[i + 1];
					client.entryThirdArgs[i + 1] = swap;
					boolean swapFlag = client.entryFlags[i];
					client.entryFlags[i] = client.entryFlags[i + 1];
					client.entryFlags[i + 1] = swapFlag;
					done = false;
				}
			}
		}
	}

	/**
	 * The name and b arguments are not stored.
	 */
	TileType(int id, int shape, String name, int rotation, int b) {
		this.id = id;
		this.shape = shape;
		this.rotation = rotation;
	}

	/**
	 * Reads a count byte, then for each entry a type byte (1 means string, anything else int), a
	 * key from readUnsignedMediumMixed and the value. Entries go into the given table, or into a
	 * new one sized by Cache.capacityFor(count) when null, and that table is returned.
	 */
	static final NodeTable readSequence(PacketBuffer buffer, NodeTable table, short castShort) {
		int count = buffer.readUnsignedByte(953878016);
		if (null == table) {
			table = new NodeTable(Cache.capacityFor(count, (byte) 103));
		}
		for (int i = 0; i < count; ++i) {
			int isString = buffer.readUnsignedByte(953878016) == 1 ? 1 : 0;
			int key = buffer.readUnsignedMediumMixed(79349107);
			Node val;
			if (isString != 0) {
				val = new StringAttribute(buffer.readCString(1787575867));
			} else {
				val = new IntAttribute(buffer.readInt(-353043483));
			}
			table.insert(val, key);
		}
		return table;
	}
}
