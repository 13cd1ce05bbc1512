package unnamed;

/**
 * Orders by previous name when both entries have one; other pairs go to the next comparator.
 */
public class PreviousNameComparator extends AbstractComparator {

	final boolean ascending;

	public PreviousNameComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object first, Object second) {
		Countdown a = (Countdown) first;
		Countdown b = (Countdown) second;
		// If either entry lacks a previous name, the pair falls to compareDefault.
		if (a.backupKey != null && b.backupKey != null) {
			// Descending swaps the arguments instead of negating the result.
			return this.ascending ? a.backupKey.compareWith(b.backupKey, (byte) 0) : b.backupKey.compareWith(a.backupKey, (byte) 0);
		}
		return this.compareDefault(a, b, 0);
	}
}
