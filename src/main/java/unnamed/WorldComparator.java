package unnamed;

/**
 * Orders by world number when both entries are on a world; other pairs go to the next comparator.
 */
public class WorldComparator extends AbstractComparator {

	final boolean ascending;

	public WorldComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		Countdown a = (Countdown) first;
		Countdown b = (Countdown) second;
		// A timer of 0 means the entry is not on a world; any pair with such an entry goes to
		// compareDefault.
		if (a.timer != 0 && b.timer != 0) {
			return this.ascending ? a.timer - b.timer : b.timer - a.timer;
		}
		return this.compareDefault(a, b, 0);
	}
}
