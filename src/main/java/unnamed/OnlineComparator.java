package unnamed;

/**
 * Puts logged-in entries (isActive) after the others, or before them when not ascending; equal
 * pairs go to the next comparator.
 */
public class OnlineComparator extends AbstractComparator {

	final boolean ascending;

	public OnlineComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		Countdown a = (Countdown) first;
		Countdown b = (Countdown) second;
		// Activity alone decides the order when it differs. Ties fall to compareDefault.
		boolean onA = a.isActive(0);
		if (onA != b.isActive(0)) {
			// For example, when ascending and only a is active, a sorts after b.
			return onA == this.ascending ? 1 : -1;
		}
		return this.compareDefault(a, b, 0);
	}
}
