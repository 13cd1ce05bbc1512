package unnamed;

/**
 * Kinds of world-map files, each kept in the group named by fileName: area definitions
 * (MAP_INDEX), area contents (OBJECT_INDEX) and area images (IMAGE_INDEX).
 */
public class Locale {

	static final Locale MAP_INDEX = new Locale(Strings.mapIndexName);
	static final Locale OBJECT_INDEX = new Locale(Strings.objectIndexName);
	static final Locale IMAGE_INDEX = new Locale(Strings.imageIndexName);
	// The name mode given to player-name keys; none is set.
	static Network PLAYER_NAME;

	final String fileName;

	Locale(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Quicksorts names between low and high inclusive, moving the matching ids along; as
	 * StringUtil.sortStringsWithInts.
	 */
	static void sort(String[] names, short[] ids, int low, int high, int dummy) {
		if (low >= high) {
			return;
		}
		int middle = (low + high) / 2;
		int store = low;
		String pivot = names[middle];
		names[middle] = names[high];
		names[high] = pivot;
		short pivotId = ids[middle];
		ids[middle] = ids[high];
		ids[high] = pivotId;
		for (int i = low; i < high; i++) {
			// Equal names count as smaller only at odd i, so runs of equal names split across both
			// sides. A null pivot sends every name to its left, and a null name never moves left
			// of a non-null pivot, so nulls end up last.
			if (pivot == null || names[i] != null && names[i].compareTo(pivot) < (i & 1)) {
				String name = names[i];
				names[i] = names[store];
				names[store] = name;
				short id = ids[i];
				ids[i] = ids[store];
				ids[store++] = id;
			}
		}
		names[high] = names[store];
		names[store] = pivot;
		ids[high] = ids[store];
		ids[store] = pivotId;
		// The pivot now sits at store in its final place, so it is left out of both halves.
		sort(names, ids, low, store - 1, dummy);
		sort(names, ids, store + 1, high, dummy);
	}
}
