/*
 * Loads player-variable definitions by id through a 64-entry LRU cache, decoding files of config
 * group 16 and keeping only opcode 5's value.
 */
package unnamed;

/**
 * A player-variable definition (config group 16); type names the client setting the variable
 * drives (MemberRefTable.applySetting), 0 for none.
 */
public class AsyncLoader extends Definition {

	static LruCache cache = new LruCache(64);

	int type = 0;

	static AsyncLoader loadModel(int id, int dummy) {
		AsyncLoader definition = (AsyncLoader) cache.get(id);
		if (null == definition) {
			definition = new AsyncLoader();
			byte[] data = Archives.configs.getFileDataAt(16, id, (byte) 1);
			// A missing file still caches a definition with type 0, so later lookups for that id
			// skip the archive.
			if (null != data) {
				definition.decode(new PacketBuffer(data));
			}
			cache.put(definition, id);
		}
		return definition;
	}

	void decode(PacketBuffer buffer) {
		for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
			if (opcode == 5) {
				this.type = buffer.readUnsignedShort(1655560730);
			}
		}
	}
}
