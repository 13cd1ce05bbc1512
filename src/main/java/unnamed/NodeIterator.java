/*
 * Iterates every node of a NodeTable, chain by chain. index is one past the bucket being walked,
 * and next holds the node to return, or that bucket's sentinel once the chain is used up. The
 * iterator's state is its own and separate from the table's first and next cursor. remove unlinks
 * the node last returned.
 */
package unnamed;

import java.util.Iterator;

public class NodeIterator implements Iterator {
    NodeTable owner;
    Node next;
    int index;
    Node last = null;

    void reset() {
        this.next = this.owner.buckets[0].next;
        // index 1 means buckets[0] is the chain being walked.
        this.index = 1;
        this.last = null;
    }

    @Override
    public Object next() {
        // Reaching the sentinel buckets[index - 1] means the current chain is used up.
        if (this.next != this.owner.buckets[this.index - 1]) {
            Node node = this.next;
            this.next = node.next;
            this.last = node;
            return node;
        }
        while (this.index < this.owner.size) {
            Node bucket = this.owner.buckets[this.index++];
            Node armed = bucket.next;
            if (armed != this.owner.buckets[this.index - 1]) {
                this.next = armed.next;
                this.last = armed;
                return armed;
            }
        }
        return null;
    }

    @Override
    public boolean hasNext() {
        if (this.next != this.owner.buckets[this.index - 1]) {
            return true;
        }
        // Skips empty buckets and parks next on the first node found, so the following next()
        // returns it at once.
        while (this.index < this.owner.size) {
            if (this.owner.buckets[this.index++].next != this.owner.buckets[this.index - 1]) {
                this.next = this.owner.buckets[this.index - 1].next;
                return true;
            }
            // Parking on the sentinel marks the chain as used up if the loop ends.
            this.next = this.owner.buckets[this.index - 1];
        }
        return false;
    }

    NodeIterator(NodeTable owner) {
        this.owner = owner;
        this.reset();
    }

    @Override
    public void remove() {
        if (this.last == null) {
            // Calling remove before next, or twice for one node, throws.
            throw new IllegalStateException();
        }
        // Iteration continues safely because next already points past the removed node.
        this.last.unlink();
        this.last = null;
    }
}
