package unnamed;

import java.util.HashMap;

/**
 * A client script: instructions (an opcode and an int or a string operand each), local and
 * argument counts, and switch tables. ScriptRuntime.execute runs it.
 */
public class Script {

	/**
	 * Decoded scripts by id.
	 */
	static ScriptHost cache = new ScriptHost(128, Toggle.OFF);

	/**
	 * Parallel arrays indexed by instruction: a push string (opcode 1) leaves its int operand 0,
	 * and every other opcode leaves its string operand null.
	 */
	int[] opcodes;
	int[] intOperands;
	String[] stringOperands;
	/**
	 * The locals include the arguments, which take the first slots.
	 */
	int intLocalCount;
	int stringLocalCount;
	int intArgCount;
	int stringArgCount;
	/**
	 * Per table: key to jump offset.
	 */
	HashMap[] switches;

	/**
	 * The file layout is this build's own choice (nothing else in the client fixes it; the
	 * stand-in server writes the same), big-endian: u16 int locals, u16 string locals, u16 int
	 * arguments, u16 string arguments, u16 instruction count; per instruction u16 opcode, then a
	 * 0-terminated CP1252 string when the opcode is 1 (push string) and an int otherwise; u8 switch
	 * table count; per table u16 entry count, then per entry int key and int jump offset. Jump
	 * offsets count instructions from the one after the jump.
	 */
	Script(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		this.intLocalCount = buffer.readUnsignedShort(0);
		this.stringLocalCount = buffer.readUnsignedShort(0);
		this.intArgCount = buffer.readUnsignedShort(0);
		this.stringArgCount = buffer.readUnsignedShort(0);
		int count = buffer.readUnsignedShort(0);
		this.opcodes = new int[count];
		this.intOperands = new int[count];
		this.stringOperands = new String[count];
		for (int i = 0; i < count; ++i) {
			this.opcodes[i] = buffer.readUnsignedShort(0);
			if (this.opcodes[i] == 1) {
				this.stringOperands[i] = buffer.readCString(0);
			} else {
				this.intOperands[i] = buffer.readInt(0);
			}
		}
		// The table count is one unsigned byte, so a script has at most 255 switch tables.
		this.switches = new HashMap[buffer.readUnsignedByte(0)];
		for (int i = 0; i < this.switches.length; ++i) {
			this.switches[i] = new HashMap();
			for (int entries = buffer.readUnsignedShort(0); entries > 0; --entries) {
				int key = buffer.readInt(0);
				// A key repeated in one table keeps the offset read last.
				this.switches[i].put(key, buffer.readInt(0));
			}
		}
	}

	/**
	 * The script with this id from the script archive (12), group id, file 0; null while it is
	 * missing.
	 */
	static Script load(int id, int dummy) {
		Script script = (Script) cache.get(id, dummy);
		if (null == script) {
			byte[] data = ArchiveSet.textureArchive.getFileDataAt(id, 0, (byte) 1);
			// A missing file is not cached, so the next call asks the archive again.
			if (null == data) {
				return null;
			}
			script = new Script(data);
			// Later calls get this same decoded object until the cache evicts it.
			cache.put(id, script, dummy);
		}
		return script;
	}
}
