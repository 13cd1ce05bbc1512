package unnamed;

public final class LinkedRing {
	/**
	 * Sentinel node. The ring is empty when head links to itself.
	 */
	Definition head;
	
	/**
	 * Returns the node before the sentinel, which is the latest addLast insertion, or null when
	 * the ring is empty.
	 */
	public Definition getFirst() {
		Definition node = head.previous;
		if (node == head) {
			return null;
		} else {
			return node;
		}
	}

	public void addFirst(Definition node) {
		// A node that is already linked is unlinked first, so it is never in two places.
		if (node.next != null) {
			node.unlink();
		}

		node.next = head.next;
		node.previous = head;
		node.next.previous = node;
		node.previous.next = node;
	}

	public void addLast(Definition node) {
		if (node.next != null) {
			node.unlink();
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
