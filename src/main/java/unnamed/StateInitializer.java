package unnamed;

public class StateInitializer {
	
	public static int stateFlag;
	
	
	/**
	 * Copies the arguments into the music request fields that NameAttribute.applyConfig also sets,
	 * and sets GameConfig.loadMode to 1; the last parameter is ignored.
	 */
	public static void initState(int index, CacheArchive context, int count, int level, int highlight, boolean active, int unused) {
		GameConfig.loadMode = 1;
		ConnectionConfig.archive = context;
		HttpResponse.instanceCount = count;
		CompressionUtil.counter = level;
		GameConfig.detail = highlight;
		AudioConfig.enabled = active;
		IndexHolder.index = index;
	}
	
}
