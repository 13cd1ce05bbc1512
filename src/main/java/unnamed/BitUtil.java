package unnamed;

/**
 * The state of a skeletal animation's data, whose id packs its group in the animations archive
 * above bit 16 and its file below.
 */
public class BitUtil {

	// 0 when the archive has no such group, 1 while the group loads, 2 once it is loaded.
	static int typeOf(int animId, int dummy) {
		// Example: id 0x30005 is group 3, file 5.
		int group = animId >> 16 & 0xffff;
		CacheArchive archive = ObjectDefinition.modelStore;
		// Group ids past the table count as absent (0) rather than raising an error.
		if (group >= archive.fileData.length || archive.fileData[group] == null) {
			return 0;
		}
		return archive.isLoaded(group, 0) ? 2 : 1;
	}

	// No flag is set (0) once the animation's data can be read.
	static int flagBits(int animId, int dummy) {
		return typeOf(animId, dummy) == 2 ? 0 : 1;
	}
}
