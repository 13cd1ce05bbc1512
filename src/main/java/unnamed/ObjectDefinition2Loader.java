package unnamed;

public class ObjectDefinition2Loader {

	/**
	 * Hitsplat definition by id (config group 32), cached in ObjectDefinition2.defaultCache. A
	 * missing file still yields a cached default definition.
	 */
	static ObjectDefinition2 load(int id, byte dummy) {
		ObjectDefinition2 def = (ObjectDefinition2) ObjectDefinition2.defaultCache.get(id);
		if (def != null) {
			return def;
		}
		// On a cache miss only, group 32 is read from the config archive.
		byte[] data = Archives.configs.getFileDataAt(32, id, (byte) 1);
		def = new ObjectDefinition2();
		if (data != null) {
			def.decode(new PacketBuffer(data), (byte) 0);
		}
		// A missing file is cached as a default definition too, so later calls with that id don't
		// read the archive.
		ObjectDefinition2.defaultCache.put(def, id);
		return def;
	}
}
