package unnamed;

public class SpellSelection {

	/**
	 * Selects the widget's spell: later menus offer it on targets allowed by targetMask.
	 */
	static void select(int widgetId, int childIndex, int targetMask, int itemId, byte dummy) {
		client.isSpellSelected = true;
		TextAttribute.ogCount = targetMask;
		WidgetRefresher.invalidate(NodeLookup.getComponent(widgetId, childIndex, dummy), dummy);
	}
}
