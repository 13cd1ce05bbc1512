package unnamed;

/**
 * Orders by rank when both entries are on a world; other pairs go to the next comparator.
 */
public class RankComparator extends AbstractComparator {

	final boolean ascending;

	public RankComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		Countdown a = (Countdown) first;
		Countdown b = (Countdown) second;
		// Both must be on a world. If only one is, the pair still falls to the next comparator.
		if (a.timer != 0 && b.timer != 0) {
			// A plain difference of ranks. Descending swaps the operands.
			return this.ascending ? a.extra - b.extra : b.extra - a.extra;
		}
		return this.compareDefault(a, b, 0);
	}
}
