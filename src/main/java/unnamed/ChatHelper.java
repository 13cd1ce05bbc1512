package unnamed;

public class ChatHelper {

	/**
	 * Pushes the named value of a web-content widget; -1 when it has none.
	 */
	static int handleChatOp(ScriptState state, int dummy) {
		// Raises the size first and writes at size - 1, which is a push.
		ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.getNamedValue(914646583);
		return 1;
	}
}
