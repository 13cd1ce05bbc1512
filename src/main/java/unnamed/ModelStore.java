package unnamed;

public class ModelStore {

	/**
	 * Frame set of animation group id, cached in ObjectDefinition.modelDataCache; null while its
	 * frames or frame bases are still downloading.
	 */
	static Animation getAnimation(int id, int dummy) {
		Animation animation = (Animation) ObjectDefinition.modelDataCache.get(id);
		if (animation != null) {
			return animation;
		}
		CacheArchive frames = ObjectDefinition.modelStore;
		CacheArchive bases = ThreadFactoryImpl.threadPool;
		int[] fileIds = frames.getFileIds(id, (byte) 1);
		if (fileIds == null) {
			return null;
		}
		// Every frame file and the base it names must be ready, so a partial set is never cached
		// and a later call checks again.
		for (int i = 0; i < fileIds.length; i++) {
			if (!frames.isFileReady(id, fileIds[i], 0)) {
				return null;
			}
			byte[] data = frames.getFileDataDirect(id, fileIds[i], 0);
			// The first two bytes of a frame file are its base id, high byte first.
			if (data == null || !bases.isSingleReady((data[0] & 255) << 8 | data[1] & 255, 0)) {
				return null;
			}
		}
		animation = new Animation(frames, bases, id);
		ObjectDefinition.modelDataCache.put(animation, id);
		return animation;
	}
}
