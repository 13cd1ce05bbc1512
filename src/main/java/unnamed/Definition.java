package unnamed;

/**
 * Cacheable node: linked in a hash table through Node and, at the same time, in a recency ring
 * (LinkedRing) through its second pair of links.
 */
public class Definition extends Node {

    public Definition previous;
    public Definition next;

    /**
     * Takes the node out of its recency ring; the hash-table links are left alone.
     */
    public void unlinkSecondary() {
        // A null previous marks a node outside any ring, so a second call does nothing. When
        // previous is set, next must be set too.
        if (this.previous != null) {
            this.previous.next = this.next;
            this.next.previous = this.previous;
            this.next = null;
            this.previous = null;
        }
    }
}
