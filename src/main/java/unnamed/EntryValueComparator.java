/*
 * Orders Map.Entry objects by their Float values, largest first, by comparing the second entry
 * with the first; compare casts both arguments and passes them on. The static lookup reads
 * LookupTable.values at the id masked to its low 14 bits.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {

    final RequestHeaders requestHeaders;
    public static int counter;
    static CachedEntry cachedEntry;

    int compareEntries(Map.Entry first, Map.Entry second, int dummy) {
        // With values 1.0 and 2.0, the entry holding 2.0 sorts first.
        return ((Float) second.getValue()).compareTo((Float) first.getValue());
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

    EntryValueComparator(RequestHeaders requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    @Override
    public int compare(Object first, Object second) {
        return this.compareEntries((Map.Entry) first, (Map.Entry) second, -731916106);
    }

    public static int lookup(int id, short garbage) {
        // The mask keeps the index within 0..16383; e.g. id 16385 reads index 1.
        return LookupTable.values[id & 16383];
    }
}
