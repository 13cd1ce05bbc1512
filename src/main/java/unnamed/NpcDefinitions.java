package unnamed;

public class NpcDefinitions {

	/**
	 * Identity kit by id (config group 3), cached in NpcDefinition.modelCache. A missing file
	 * still yields a cached default kit.
	 */
	static NpcDefinition get(int id, int dummy) {
		// A default kit is cached even when the file is missing, so later lookups of the same id
		// never read the store again.
		NpcDefinition kit = (NpcDefinition) NpcDefinition.modelCache.get(id);
		if (kit != null) {
			return kit;
		}
		byte[] data = NpcDefinition.animStore.getFileDataAt(3, id, (byte) 1);
		kit = new NpcDefinition();
		if (data != null) {
			kit.readAll(new PacketBuffer(data), 0);
		}
		NpcDefinition.modelCache.put(kit, id);
		return kit;
	}
}
