package unnamed;

import java.util.HashMap;

/**
 * What an editable widget does with each key code and typed character; keys and characters not
 * set keep their default action.
 */
public class KeyFilter {
	final HashMap keyActions = new HashMap();
	final HashMap charActions = new HashMap();

	void setKeyAction(int keyCode, int action, int dummy) {
		// A later call for the same key replaces the earlier action.
		this.keyActions.put(keyCode, action);
	}

	void setCharAction(char c, int action, int dummy) {
		// Characters are kept apart from key codes, so 'A' and key code 65 do not clash.
		this.charActions.put(c, action);
	}
}
