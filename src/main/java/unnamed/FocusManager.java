package unnamed;

/**
 * The widget whose text editor holds keyboard focus.
 */
public class FocusManager {
	ScriptState focused;

	// Drops the focus, also from the holder's editor.
	void clearFocus(int dummy) {
		if (this.focused != null) {
			TextEditor editor = this.focused.getTextEditor(-1901600469);
			if (editor != null) {
				editor.setFocused(false, (byte) -50);
			}
			this.focused = null;
		}
	}

	void focus(ScriptState state, byte dummy) {
		this.focused = state;
	}

	ScriptState getFocused(short dummy) {
		return this.focused;
	}
}
