/*
 * Implements a binary min-heap queue of HeapNode wrappers, ordered by the supplied comparator or,
 * when that is null, by the elements' natural Comparable order. A HashMap from each element to its
 * node lets contains and remove find an element without scanning. Every placement in siftUp and
 * siftDown rewrites the node's index, which keeps the map and the array in step. offer refuses
 * duplicates, and modCount rises on each structural change. The two static helpers at the end are
 * unrelated lookups.
 */
package unnamed;

import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IndexedHeapQueue extends AbstractQueue {

	final Comparator comparator;
	Map indexMap;
	HeapNode[] heap;
	int count;
	int modCount = 0;

	@Override
	public int size() {
		return this.count;
	}

	public IndexedHeapQueue(int capacity, Comparator comparator) {
		this.heap = new HeapNode[capacity];
		this.indexMap = new HashMap();
		this.comparator = comparator;
	}

	void grow(int newLength) {
		// The argument is overwritten, so the array always grows to twice its length plus one; a
		// zero-capacity heap still gets one slot.
		newLength = (this.heap.length << 1) + 1;
		this.heap = (HeapNode[]) Arrays.copyOf(this.heap, newLength);
	}

	public IndexedHeapQueue(int capacity) {
		this(capacity, null);
	}

	@Override
	public boolean offer(Object element) {
		// Rejects an element that is already queued, since the map can hold only one node per
		// element.
		if (this.indexMap.containsKey(element)) {
			throw new IllegalArgumentException("");
		} else {
			++this.modCount;
			int slot = this.count;
			if (slot >= this.heap.length) {
				this.grow(119219884);
			}

			++this.count;
			if (slot == 0) {
				this.heap[0] = new HeapNode(element, 0);
				this.indexMap.put(element, this.heap[0]);
			} else {
				this.heap[slot] = new HeapNode(element, slot);
				this.indexMap.put(element, this.heap[slot]);
				this.siftUp(slot,(byte) 1);
			}

			return true;
		}
	}

	@Override
	public Object poll() {
		if (this.count == 0) {
			return null;
		} else {
			++this.modCount;
			Object head = this.heap[0].value;
			this.indexMap.remove(head);
			--this.count;
			if (this.count == 0) {
				this.heap[this.count] = null;
			} else {
				// Moves the last node to the root and sifts it down to restore heap order.
				this.heap[0] = this.heap[this.count];
				this.heap[0].index = 0;
				this.heap[this.count] = null;
				this.siftDown(0, (byte) -95);
			}

			return head;
		}
	}

	@Override
	public boolean remove(Object element) {
		HeapNode removed = (HeapNode) this.indexMap.remove(element);
		if (removed == null) {
			return false;
		} else {
			++this.modCount;
			--this.count;
			if (removed.index == this.count) {
				this.heap[this.count] = null;
				return true;
			} else {
				// Fills the hole with the last node and sifts it down. If it did not move, it may
				// be smaller than its new parent, which happens when it came from another subtree,
				// so it then sifts up instead.
				HeapNode last = this.heap[this.count];
				this.heap[this.count] = null;
				this.heap[removed.index] = last;
				this.heap[removed.index].index = removed.index;
				this.siftDown(removed.index,(byte) 26);
				if (last == this.heap[removed.index]) {
					this.siftUp(removed.index,(byte) 1);
				}

				return true;
			}
		}
	}

	@Override
	public Object[] toArray() {
		// Returns the elements sorted by the comparator or by natural order, not in heap array
		// order.
		Object[] elements = super.toArray();
		if (null != this.comparator) {
			Arrays.sort(elements, this.comparator);
		} else {
			Arrays.sort(elements);
		}

		return elements;
	}

	void siftDown(int index, byte dummy) {
		HeapNode node = this.heap[index];

		// Only slots below count/2 have children; for example, a count of 7 gives parents 0 to 2.
		// The right child is chosen only if it exists and is strictly smaller, and the loop stops
		// once the node is no larger than the chosen child.
		int half = this.count >>> 1;
		int child;
		for (; index < half; index = child) {
			int left = (index << 1) + 1;
			HeapNode leftNode = this.heap[left];
			int right = 2 + (index << 1);
			HeapNode rightNode = this.heap[right];
			if (this.comparator != null) {
				if (right < this.count && this.comparator.compare(leftNode.value, rightNode.value) > 0) {
					child = right;
				} else {
					child = left;
				}
			} else if (right < this.count && ((Comparable) leftNode.value).compareTo(rightNode.value) > 0) {
				child = right;
			} else {
				child = left;
			}

			if (null != this.comparator) {
				if (this.comparator.compare(node.value, this.heap[child].value) <= 0) {
					break;
				}
			} else if (((Comparable) node.value).compareTo(this.heap[child].value) <= 0) {
				break;
			}

			this.heap[index] = this.heap[child];
			this.heap[index].index = index;
		}

		this.heap[index] = node;
		this.heap[index].index = index;
	}

	void siftUp(int index, byte dummy) {
		HeapNode node = this.heap[index];

		int parent;
		for (; index > 0; index = parent) {
			// The parent of slot i is (i-1)/2, so slot 5 has parent 2. Ties stop the climb.
			parent = index - 1 >>> 1;
			HeapNode parentNode = this.heap[parent];
			if (null != this.comparator) {
				if (this.comparator.compare(node.value, parentNode.value) >= 0) {
					break;
				}
			} else if (((Comparable) node.value).compareTo(parentNode.value) >= 0) {
				break;
			}

			this.heap[index] = parentNode;
			this.heap[index].index = index;
		}

		this.heap[index] = node;
		this.heap[index].index = index;
	}

	@Override
	public boolean contains(Object element) {
		return this.indexMap.containsKey(element);
	}

	@Override
	public Object peek() {
		return 0 == this.count ? null : this.heap[0].value;
	}

	public static ValueType decodeKind(int index,byte dummy) {
		// Maps the code at this index: 1 gives INT, 2 gives STRING, 3 gives LONG and any other
		// code gives null.
		int code = ThreadCount.codes[index];
		if (code == 1) {
			return ValueType.INT;
		} else if (code == 2) {
			return ValueType.STRING;
		} else {
			return code == 3 ? ValueType.LONG : null;
		}
	}

	@Override
	public Iterator iterator() {
		return new NodeIterator2(this);
	}

	public static int normalizeFlag(int flag,byte dummy) {
		// Returns 0 for 0 or 1 and -1 for every other value.
		if (flag != 0 && flag != 1) {
			return -1;
		} else {
			return 0;
		}
	}
}
