package unnamed;

public class GameConfig {

	// Notice under the login box; picked on each draw by ResourceLoader.noticeMode.
	static String noticeText = "";
	static int loadMode;
	static int detail;
	static boolean largeNpcIndices;
}
