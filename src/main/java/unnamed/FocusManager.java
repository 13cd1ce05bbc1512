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

	/**
	 * Gives this cycle's keys (client.typedKeyCodes and typedKeyChars) to the focused field's
	 * editor: a key with an action in the field's KeyFilter is left to its scripts, a character
	 * with one is not typed; enter gives the focus up.
	 */
	void takeKeys(int dummy) {
		ScriptState widget = this.focused;
		// A field must hold the focus; a null focused throws here.
		TextEditor editor = widget.getTextEditor(dummy);
		KeyFilter filter = widget.getKeyFilter(dummy);
		// The loop stops as soon as the focus moves, so keys after that are not given to this
		// field.
		for (int i = 0; i < client.typedKeyCount && this.focused == widget; ++i) {
			int keyCode = client.typedKeyCodes[i];
			char keyChar = client.typedKeyChars[i];
			if (filter.keyActions.containsKey(keyCode)) {
				continue;
			}
			if (keyCode == 84) {
				// This key gives up the focus, which also ends the loop.
				this.clearFocus(dummy);
			} else if (editor.editable && editor.isConfigured(dummy)) {
				// A char with a filter action is passed as 0, so the key code still reaches the
				// editor.
				editor.type(keyCode, filter.charActions.containsKey(keyChar) ? 0 : keyChar, client.typedKeyModifiers[i], dummy);
			}
			// The widget is redrawn after every key that is not filtered, even when nothing was
			// typed.
			WidgetRefresher.invalidate(widget, dummy);
		}
	}
}
