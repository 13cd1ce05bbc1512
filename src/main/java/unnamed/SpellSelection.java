package unnamed;

public class SpellSelection {

	/** The selected spell's component, child and item, which spell-on packets send. */
	static int widgetId;
	static int childIndex;
	static int itemId;

	/**
	 * Selects the widget's spell: later menus offer it on targets allowed by targetMask.
	 */
	static void select(int widgetId, int childIndex, int targetMask, int itemId, byte dummy) {
		client.isSpellSelected = true;
		SpellSelection.widgetId = widgetId;
		SpellSelection.childIndex = childIndex;
		SpellSelection.itemId = itemId;
		// The target mask is kept in TextAttribute.ogCount.
		TextAttribute.ogCount = targetMask;
		// The component is invalidated so its selected state is shown.
		WidgetRefresher.invalidate(NodeLookup.getComponent(widgetId, childIndex, dummy), dummy);
	}
}
