package unnamed;

public class WidgetState {

	/**
	 * Type-8 widget under the mouse, whose text shows as a tooltip.
	 */
	static ScriptState tooltipWidget;

	/**
	 * Drops the selected item and the selected spell.
	 */
	static void clearSelection(int dummy) {
		client.itemSelectionState = 0;
		client.isSpellSelected = false;
	}
}
