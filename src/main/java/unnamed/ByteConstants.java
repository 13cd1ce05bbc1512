package unnamed;

/**
 * Loading and world-select state: the loading bar's text and percentage (GameLoader), the world
 * list's scroll column, last column and hovered entry, and the names GameLoader stage 60 waits
 * for (CacheWriter.countMatches).
 */
public class ByteConstants {

	static String loadingMessage = "";
	static int loadingStep;
	static int scroll;
	static int maxScroll;
	/**
	 * Stays -1 while no entry is hovered.
	 */
	static int hovered = -1;
	static int errorVariant;
	static int value;
	/**
	 * These start empty rather than null, so loops over them need no null check.
	 */
	static String[] firstArchiveNames = new String[0];
	static String[] secondArchiveNames = new String[0];
	// Counted only where the second archive has a group of that name.
	static String[] optionalNames = new String[0];

	// Archives of the health-bar definitions (config group 33, CacheUtil.loadDefinition) and of
	// their sprites (Key2.getSprite).
	static void loadArchives(CacheGroupLoader configs, CacheGroupLoader sprites, byte dummy) {
		Archives.configs = configs;
		ObjectDefinition2.modelArchive = sprites;
	}
}
