package unnamed;

public class StateReset {
	// Requests that the music stops: a request with no archive and no track.
	static void reset(int unused) {
		GameConfig.loadMode = 1;
		// StreamTable.cycle, finding no archive after the fade, goes silent instead of loading.
		ConnectionConfig.archive = null;
		HttpResponse.instanceCount = -1;
		CompressionUtil.counter = -1;
		GameConfig.detail = 0;
		AudioConfig.enabled = false;
	}
}
