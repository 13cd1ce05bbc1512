/*
 * Orders Pathing records by ascending info.level, and resets a cached ModelCache2 entry by id.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Comparator;

final class SeedComparator implements Comparator {
	int compareLevel(Pathing c0, Pathing c1, int dummy) {
		return c0.info.level < c1.info.level ? -1 : (c1.info.level == c0.info.level ? 0 : 1);
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return compareLevel((Pathing)first, (Pathing)second, -1885708948);
	}

	static SecureRandom random;

	/**
	 * An id missing from the cache is ignored; otherwise every default becomes -1 and every value
	 * 0, using the length of defaults for both arrays.
	 */
	static void resetCache(int id, int dummy) {
		ModelCache2 entry = (ModelCache2)ModelCache2.cache.find(id);
		if (null == entry) {
			return;
		}
		for (int i = 0; i < entry.defaults.length; i++) {
			entry.defaults[i] = -1;
			entry.values[i] = 0;
		}
	}
}
