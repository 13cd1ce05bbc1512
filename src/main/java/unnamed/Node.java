package unnamed;

/**
 * Base of every linked or hashed node: the links of the list or bucket it sits in, and its key.
 */
public class Node {

    public long key;
    public Node prev;
    public Node next;

    /**
     * Takes the node out of its list; an unlinked node has null links.
     */
    public void unlink() {
        // Only prev is checked: a linked node has both links set.
        if (this.prev != null) {
            this.prev.next = this.next;
            this.next.prev = this.prev;
            this.next = null;
            this.prev = null;
        }
    }
}
