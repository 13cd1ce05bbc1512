/*
 * Walks the values stored in an IndexedHeapQueue's heap array in slot order, not priority order.
 * It records the queue's modCount at construction and fails fast with
 * ConcurrentModificationException once the queue changes, and it does not support removal. The
 * static removeSlot rebuilds ErrorReporter's four slot id and value arrays with the given pair
 * first. It then sorts ConfigParser.widgetDefs using those arrays.
 */
package unnamed;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class NodeIterator2 implements Iterator {

    int index = 0;

    int expectedCount;
    IndexedHeapQueue table;

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        if (this.table.modCount != this.expectedCount) {
            throw new ConcurrentModificationException();
        } else if (this.index < this.table.count) {
            // Index counts up from slot 0 to count - 1 of the heap array.
            Object value = this.table.heap[this.index].value;
            ++this.index;
            return value;
        } else {
            throw new NoSuchElementException();
        }
    }

    @Override
    public boolean hasNext() {
        return this.index < this.table.count;
    }

    NodeIterator2(IndexedHeapQueue table) {
        this.table = table;
        this.expectedCount = this.table.modCount;
    }

    // Moves the given slot to the front and re-sorts the widget definitions.
    static void removeSlot(int slot, int value, int dummy) {
        int[] slots = new int[4];
        int[] values = new int[4];
        slots[0] = slot;
        values[0] = value;
        int next = 1;

        // An existing entry for the same slot is skipped so the id appears only at the front, and
        // the other entries keep their relative order.
        for (int i = 0; i < 4; ++i) {
            if (ErrorReporter.slotIds[i] != slot) {
                slots[next] = ErrorReporter.slotIds[i];
                values[next] = ErrorReporter.slotValues[i];
                ++next;
            }
        }

        ErrorReporter.slotIds = slots;
        ErrorReporter.slotValues = values;
        ModelOwner.quickSort(ConfigParser.widgetDefs, 0, ConfigParser.widgetDefs.length - 1, ErrorReporter.slotIds, ErrorReporter.slotValues, 1537846162);
    }
}
