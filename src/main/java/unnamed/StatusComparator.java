package unnamed;

/**
 * Orders by rank when both entries are on the current world; other pairs go to the next
 * comparator.
 */
public class StatusComparator extends AbstractComparator {

	final boolean ascending;

	public StatusComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		Countdown a = (Countdown) first;
		Countdown b = (Countdown) second;
		// A pair with only one entry on this world also goes to compareDefault.
		if (a.timer == client.worldId && b.timer == client.worldId) {
			// ascending false swaps the operands to reverse the order.
			return this.ascending ? a.extra - b.extra : b.extra - a.extra;
		}
		return this.compareDefault(a, b, 0);
	}
}
