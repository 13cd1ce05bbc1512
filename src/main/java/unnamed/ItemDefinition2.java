package unnamed;

/**
 * An enum definition (config group 8): a map from int keys to int or string values of the given
 * types, with a default for keys not listed.
 */
public class ItemDefinition2 extends Definition {

	static LruCache cache = new LruCache(64);

	char keyType;
	char valueType;
	/**
	 * Keys not listed return the literal text "null" unless opcode 3 sets another.
	 */
	String defaultString = "null";
	int defaultInt;
	/**
	 * 0 until opcode 5 or 6 reads a table.
	 */
	int size = 0;
	int[] keys;
	int[] intValues;
	String[] stringValues;

	void decode(PacketBuffer buffer, int dummy) {
		// Fields run until opcode 0. Opcodes not listed read no bytes.
		for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
			if (opcode == 1) {
				this.keyType = (char) buffer.readUnsignedByte(953878016);
			} else if (opcode == 2) {
				this.valueType = (char) buffer.readUnsignedByte(953878016);
			} else if (opcode == 3) {
				this.defaultString = buffer.readCString(1425618328);
			} else if (opcode == 4) {
				this.defaultInt = buffer.readInt(-353043483);
			} else if (opcode == 5 || opcode == 6) {
				// Opcode 5 fills string values and 6 fills int values. A later 5 or 6 replaces
				// keys and size, and creates only its own value array.
				this.size = buffer.readUnsignedShort(1655560730);
				this.keys = new int[this.size];
				if (opcode == 5) {
					this.stringValues = new String[this.size];
				} else {
					this.intValues = new int[this.size];
				}
				for (int index = 0; index < this.size; ++index) {
					this.keys[index] = buffer.readInt(-353043483);
					if (opcode == 5) {
						this.stringValues[index] = buffer.readCString(1425618328);
					} else {
						this.intValues[index] = buffer.readInt(-353043483);
					}
				}
			}
		}
	}

	/**
	 * The number of entries read by opcode 5 or 6; 0 when none was.
	 */
	int length(byte dummy) {
		return this.size;
	}

	/**
	 * Ops 2600 to 2699: no op of this block is known in this build, so each is passed back as not
	 * handled (2).
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// Always 2 for every op in this range.
		return 2;
	}
}
