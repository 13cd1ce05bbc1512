package unnamed;

public class MenuBuilder {

	/**
	 * Drops every menu entry added so far and starts again from the Cancel entry that ends every
	 * menu.
	 */
	static void rebuild(int dummy) {
		client.menuOptionCount = 0;
		MapRegion2.showMessage(Strings.cancelLabel, "", 1006, 0, 0, 0, (short) 0);
	}
}
