package unnamed;

public class ClickHandler {

	/**
	 * A press inside a widget, at (x, y) relative to it: an editable text widget takes the
	 * keyboard focus, and its caret goes to the clicked character (its text is drawn moved by
	 * its scroll).
	 */
	static void onWidgetClick(ScriptState widget, int x, int y, int dummy) {
		// Only type 12 widgets are handled here.
		if (12 != widget.type) {
			return;
		}
		TextEditor editor = widget.getTextEditor(dummy);
		if (null != editor && editor.editable && !editor.focused) {
			// The old focus is cleared first, so only one editor holds the focus.
			client.focusManager.clearFocus(dummy);
			editor.setFocused(true, (byte) -50);
			client.focusManager.focus(widget, (byte) 60);
			WidgetRefresher.invalidate(widget, dummy);
		}
		if (null != editor && editor.editable) {
			// Adding the scroll turns the click into text-layout coordinates.
			int offset = editor.layout.offsetAt(x + editor.scrollX, y + editor.scrollY, (short) 0);
			if (editor.setSelection(offset, offset, dummy)) {
				WidgetRefresher.invalidate(widget, dummy);
			}
		}
	}
}
