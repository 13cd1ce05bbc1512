package unnamed;

public class TextRenderer {
	// The archives that music patches, music samples and sound effects are read from.
	static CacheArchive patchArchive;
	static CacheArchive sampleArchive;
	static CacheArchive soundArchive;
	static StreamTable mixer;
	static int forcedFlag;
	static Countdown instance;
}
