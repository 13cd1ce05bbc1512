package unnamed;

/**
 * The frames of one animation group, each decoded against its frame base (skeleton). Indexed by
 * file id within the group.
 */
public class Animation extends Definition {

	AnimationDecoder[] frames;

	/**
	 * Decodes every file of the group; the first two bytes of a frame name its frame base. Throws
	 * nothing for a group that is not loaded yet: the caller sees null instead.
	 */
	Animation(CacheArchive frameArchive, CacheArchive baseArchive, int groupId) {
		// Holds the frame bases already loaded for this group, so each base is read once however
		// many frames share it.
		NodeList bases = new NodeList();
		int[] fileIds = frameArchive.getFileIds(groupId, (byte) 1);
		this.frames = new AnimationDecoder[frameArchive.getFileCount(groupId, 1)];
		for (int i = 0; i < fileIds.length; i++) {
			byte[] data = frameArchive.getFileDataAt(groupId, fileIds[i], (byte) 1);
			// A big-endian short, so bytes 1 and 44 give base 300.
			int baseId = (data[0] & 255) << 8 | data[1] & 255;
			MapOwner base = null;
			for (MapOwner candidate = (MapOwner) bases.takeFirst(); candidate != null; candidate = (MapOwner) bases.nextNode()) {
				if (candidate.ownerId == baseId) {
					base = candidate;
					break;
				}
			}
			if (base == null) {
				base = new MapOwner(baseId, baseArchive.getFirstFile(baseId, 0));
				bases.addFirst(base);
			}
			// File ids must be below the group's file count, because that count sizes frames.
			this.frames[fileIds[i]] = new AnimationDecoder(data, base);
		}
	}

	// Whether the frame changes transparency, so a model it animates needs its own alpha values.
	boolean hasFrame(int frame, int dummy) {
		return this.frames[frame].usesTransparency;
	}
}
