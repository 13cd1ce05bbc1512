package unnamed;

public class MenuBuilder {

	/**
	 * Drops every menu entry added so far, so the widgets handled next build the menu again.
	 */
	static void rebuild(int dummy) {
		client.menuOptionCount = 0;
	}
}
