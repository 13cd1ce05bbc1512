package unnamed;

/**
 * Holds only the tick hook; the class keeps no state of its own.
 */
public class GameLoop {

	// Keeps the update-server requests moving while the caller waits on other work.
	static void tick(short dummy) {
		DownloadManager.pumpDownloads(0);
	}
}
