package unnamed;

public class BitUtil {

	/**
	 * Shows three lines of text on the login screen.
	 */
	static void displayMessage(String line1, String line2, String line3, int dummy) {
		ResourceLoader.message1 = line1;
		ResourceLoader.message2 = line2;
		ResourceLoader.message3 = line3;
	}
}
