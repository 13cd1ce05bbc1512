package unnamed;

public class StateInitializer {
	
	public static int stateFlag;
	
	
	/**
	 * Copies the arguments into shared static fields and sets TextRenderer.state to 1; the last
	 * parameter is ignored.
	 */
	public static void initState(int index, CacheArchive context, int count, int level, int highlight, boolean active, int unused) {
		TextRenderer.state = 1;
		ArchiveSlot.archive = context;
		HttpResponse.instanceCount = count;
		CompressionUtil.level = level;
		TextRenderer.highlight = highlight;
		Page.active = active;
		IndexHolder.index = index;
	}
	
}
