package unnamed;

/**
 * A definition from config group 34 (Mob.getObjectDef), with its cache and archive.
 */
public class WorldLoader extends Definition {

	static LruCache cache = new LruCache(64);
	static CacheArchive archive;
	// Nothing reads this definition's fields, so it keeps the file's bytes as read.
	byte[] data;

	void decode(PacketBuffer buffer, byte dummy) {
		// Keeps the buffer's own array, not a copy of it.
		this.data = buffer.data;
	}

	// A definition with no file holds no bytes rather than null.
	void postDecode(int dummy) {
		if (this.data == null) {
			this.data = new byte[0];
		}
	}

	// A new world mode drops the definitions cached under the old one.
	static void loadWorld(int mode, int dummy) {
		// mode is not read: every call clears every cached definition.
		cache.clear();
	}

	/**
	 * Ops 3700 to 3799: no op of this block is known in this build, so each is passed back as not
	 * handled (2).
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}
}
