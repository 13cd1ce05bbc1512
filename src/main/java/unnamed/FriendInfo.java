package unnamed;

/**
 * An ignore-list entry. minHeight is the lowest terrain height seen under the minimap
 * destination.
 */
public class FriendInfo extends Countdown {

	static int minHeight;

	/**
	 * Sends a value the login screen asked for to the code base's submit.ws under the account key
	 * and returns the result code it answers (2 to 7); 7 when no answer comes.
	 */
	static int submit(long key, String value, short dummy) {
		try {
			java.net.URL url = new java.net.URL(WrappedException.applet.getCodeBase(), "submit.ws?u=" + key + "&v="
					+ StringUtil.urlEncode(value, (byte) 0));
			try (java.io.InputStream in = url.openStream()) {
				// The first byte of the answer is the result; an empty answer gives -1.
				return in.read();
			}
		} catch (Exception e) {
			// Any failure, including a bad address, gives 7.
			return 7;
		}
	}
}
