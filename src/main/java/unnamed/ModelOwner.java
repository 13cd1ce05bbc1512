package unnamed;

/**
 * Owner of clan-channel update operations; also sorts the world list.
 */
public class ModelOwner {

	/**
	 * Quicksorts worlds[low..high] by the fields in keys, the first deciding first; orders[i] == 1
	 * reverses key i, as SortEntry.sortRange does for its two keys.
	 */
	static void quickSort(ErrorReporter[] worlds, int low, int high, int[] keys, int[] orders, int dummy) {
		// Partitions around the middle element, parked at high during the scan. Elements equal to
		// the pivot go left.
		if (low < high) {
			int mid = (low + high) / 2;
			int store = low;
			ErrorReporter pivot = worlds[mid];
			worlds[mid] = worlds[high];
			worlds[high] = pivot;
			for (int i = low; i < high; ++i) {
				if (compare(worlds[i], pivot, keys, orders) <= 0) {
					ErrorReporter swap = worlds[i];
					worlds[i] = worlds[store];
					worlds[store++] = swap;
				}
			}
			// The pivot lands at store; everything before it compares at most equal to it.
			worlds[high] = worlds[store];
			worlds[store] = pivot;
			quickSort(worlds, low, store - 1, keys, orders, dummy);
			quickSort(worlds, store + 1, high, keys, orders, dummy);
		}
	}

	static int compare(ErrorReporter first, ErrorReporter second, int[] keys, int[] orders) {
		for (int i = 0; i < keys.length; ++i) {
			boolean reverse = orders[i] == 1;
			int result = GroupDecoder.compareByField(first, second, keys[i], reverse, 0);
			if (result != 0) {
				// For a reversed key the result is negated here, and compareByField is also given
				// the flag. orders is indexed like keys, so it must be at least as long.
				return reverse ? -result : result;
			}
		}
		return 0;
	}
}
