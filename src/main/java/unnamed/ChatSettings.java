package unnamed;

/**
 * A chat option that scripts set (op 3127) and read back (op 3128).
 */
public class ChatSettings {

	/**
	 * False until a script sets it.
	 */
	static boolean chatState;

	static void setChatState(boolean state, byte dummy) {
		chatState = state;
	}

	static boolean isAllowed(byte dummy) {
		return chatState;
	}
}
