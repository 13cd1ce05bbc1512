package unnamed;

public class GameConfig {

	// Notice under the login box; picked on each draw by ResourceLoader.noticeMode.
	static String noticeText = "";
	// The music request: 1 waits while the song playing fades out, 2 loads its song, 0 none.
	static int loadMode;
	static int detail;
	static boolean largeNpcIndices;
}
