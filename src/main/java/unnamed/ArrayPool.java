/*
 * Sizes a fresh Quaternion pool and zeroes EntryValueComparator.counter.
 */
package unnamed;

public class ArrayPool {

	static void init(int capacity,byte dummy) {
		Quaternion.capacity = capacity;
		Quaternion.pool = new Quaternion[capacity];
		EntryValueComparator.counter = 0;
	}

}
