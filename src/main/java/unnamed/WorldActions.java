package unnamed;

public class WorldActions {

	/**
	 * Starts dragging the widget as if pressed at (x, y) (script ops 3108 and 3109).
	 */
	static void applyAction(ScriptState widget, int x, int y, int dummy) {
		if (null == widget) {
			return;
		}
		// Records the widget and its press point; a null widget leaves the drag state as it was.
		client.pressedWidget = widget;
		UidCounter.clickX = x;
		UidCounter.clickY = y;
	}
}
