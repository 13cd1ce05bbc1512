package unnamed;

public class HoverState {
	/**
	 * Inventory widget whose slot is under the mouse.
	 */
	static ScriptState widget;
}
