package unnamed;

public class ClickHandler {

	/**
	 * A press inside a widget, at (x, y) relative to it: an editable text widget takes the
	 * keyboard focus.
	 */
	static void onWidgetClick(ScriptState widget, int x, int y, int dummy) {
		if (12 != widget.type) {
			return;
		}
		TextEditor editor = widget.getTextEditor(dummy);
		if (null != editor && editor.editable && !editor.focused) {
			client.focusManager.clearFocus(dummy);
			editor.setFocused(true, (byte) -50);
			client.focusManager.focus(widget, (byte) 60);
			WidgetRefresher.invalidate(widget, dummy);
		}
	}
}
