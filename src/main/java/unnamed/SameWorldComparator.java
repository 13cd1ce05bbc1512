package unnamed;

/**
 * Puts entries on the current world after the others, or before them when not ascending; equal
 * pairs go to the next comparator.
 */
public class SameWorldComparator extends AbstractComparator {

	final boolean ascending;

	public SameWorldComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		Countdown a = (Countdown) first;
		Countdown b = (Countdown) second;
		// An entry is on this world when its timer equals client.worldId.
		boolean hereA = a.timer == client.worldId;
		if (hereA != (b.timer == client.worldId)) {
			// With ascending true, the entry on this world compares greater and sorts last.
			return hereA == this.ascending ? 1 : -1;
		}
		return this.compareDefault(a, b, 0);
	}
}
