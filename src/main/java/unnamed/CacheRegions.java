package unnamed;

/**
 * Login-screen helpers that only read and write shared static fields.
 */
public class CacheRegions {

	// Account key a login-screen form is submitted under (0 while unknown).
	static long currentKey(int dummy) {
		return WrappedException.userId;
	}

	/**
	 * Shows three lines of text on the login screen.
	 */
	static void setMessage(String line1, String line2, String line3, int dummy) {
		ResourceLoader.message1 = line1;
		ResourceLoader.message2 = line2;
		ResourceLoader.message3 = line3;
	}
}
