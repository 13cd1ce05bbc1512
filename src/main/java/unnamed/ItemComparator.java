/*
 * Orders EntryBase objects through their compareWith method, swapping the operands when ascending
 * is false to reverse the order.
 */
package unnamed;

import java.util.Comparator;

public class ItemComparator implements Comparator {

    final boolean ascending;

    public ItemComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object first, Object second) {
        // Any argument that is not an EntryBase throws ClassCastException.
        return compareItems((EntryBase) first, (EntryBase) second, (byte) -128);
    }

    int compareItems(EntryBase first, EntryBase second, byte unused) {
        return ascending ? first.compareWith(second, 816349943) : second.compareWith(first, 1739916706);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other);
    }

}
