package unnamed;

public class SubInterfaces {

	/**
	 * Handles the root widgets of an interface group opened inside a widget, with that widget's
	 * clip rectangle and origin.
	 */
	static void process(int group, int l, int t, int r, int b, int x, int y, int dummy) {
		// Nothing is drawn for a group that is not loaded yet; the call just returns.
		if (SlotRegistry.ensureLoaded(group, -91961917)) {
			Precedence.drawWidgets(ModelTable.components[group], -1, l, t, r, b, x, y, dummy);
		}
	}
}
