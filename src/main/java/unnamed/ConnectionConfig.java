package unnamed;

public class ConnectionConfig {
	// Archive of the requested music track.
	static CacheArchive archive;

	// The archives that sequences are read from: definitions, frames and skeletons.
	static void setArchives(CacheArchive configs, CacheArchive frames, CacheArchive skeletons, short unused) {
		// Each call replaces whatever archives were set before, and nothing here checks for null.
		ObjectDefinition.animationStore = configs;
		ObjectDefinition.modelStore = frames;
		ThreadFactoryImpl.threadPool = skeletons;
	}

	// No script op in 4200 to 4299 is handled here.
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}
}
