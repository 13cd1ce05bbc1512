package unnamed;

/**
 * Lookups by id: constants of an Identified class and world-map element definitions.
 */
public class Cache {

	/**
	 * Returns the constant whose id is id, or null when none has it.
	 */
	static Identified findById(Identified[] values, int id, int dummy) {
		// A linear scan; when ids repeat, the first one in array order wins.
		for (Identified value : values) {
			if (value.getLevel((byte) 0) == id) {
				return value;
			}
		}
		return null;
	}

	/**
	 * Returns the world-map element definition with this id; an id outside the loaded table gets
	 * an empty definition, as a file with no data does.
	 */
	static ClientState2 get(int id, int dummy) {
		if (id >= 0 && id < SpriteCache.sprites.length) {
			return SpriteCache.sprites[id];
		}
		// Builds a fresh object on each call and does not store it in the table.
		return new ClientState2(id);
	}

	/**
	 * Returns the smallest power of two not below count, at least 1, as a hash-table size.
	 */
	static int capacityFor(int count, byte dummy) {
		int size = 1;
		// Doubles until reached: count 5 gives 8, count 8 stays 8, and 0 or less gives 1.
		while (size < count) {
			size += size;
		}
		return size;
	}

	// No script op in 7300 to 7499 is handled here.
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}
}
