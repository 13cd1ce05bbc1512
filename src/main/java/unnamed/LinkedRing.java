/*
 * Circular doubly linked list of Definition nodes around a sentinel head that links to itself when
 * empty; both add methods detach a node whose next link is set, via unlinkSecondary, before
 * splicing it in.
 */
package unnamed;

public final class LinkedRing {
	Definition head;
	
	public Definition getFirst() {
		// Returns the node before the sentinel, which is the newest addLast insertion, or null
		// when the ring is empty.
		Definition node = head.previous;
		if (node == head) {
			return null;
		} else {
			return node;
		}
	}

	/**
	 * Returns the node after the sentinel, the oldest addLast insertion, or null when empty.
	 */
	public Definition peekFirst() {
		Definition node = head.next;
		return node == head ? null : node;
	}

	public void clear() {
		while (head.next != head) {
			head.next.unlinkSecondary();
		}
	}

	public void addFirst(Definition node) {
		if (node.next != null) {
			node.unlinkSecondary();
		}

		node.next = head.next;
		node.previous = head;
		node.next.previous = node;
		node.previous.next = node;
	}

	public void addLast(Definition node) {
		if (node.next != null) {
			node.unlinkSecondary();
		}

		node.next = head;
		node.previous = head.previous;
		node.next.previous = node;
		node.previous.next = node;
	}

	public LinkedRing() {
		head = new Definition();
		head.previous = head;
		head.next = head;
	}
}
