/*
 * Pairs a queued value with its current heap array slot.
 */
package unnamed;

public final class HeapNode {

	final Object value;
	int index;

	HeapNode(Object value, int index) {
		this.value = value;
		this.index = index;
	}
}
