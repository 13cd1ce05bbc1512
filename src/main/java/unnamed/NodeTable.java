/*
 * Keeps Node objects in a fixed array of chains headed by self-linked sentinels, choosing the
 * chain by masking the key with size - 1. find searches one chain; first and next scan all chains
 * using cursor and last, and iterator() gives an independent NodeIterator over the same chains.
 * clear unlinks every node and resets the scan state.
 */
package unnamed;

import java.util.Iterator;

public final class NodeTable implements Iterable {

    /**
     * One past the bucket being scanned by first and next.
     */
    int cursor = 0;
    Node[] buckets;
    Node current;

    /**
     * The node the table's own scan returns next.
     */
    Node last;
    /**
     * Bucket count, used as a mask, so it must be a power of two.
     */
    int size;


    public Node find(long key) {
        // With 16 buckets, key 35 gives 35 & 15 = 3.
        Node bucket = this.buckets[(int) (key & (long) (this.size - 1))];
        for (this.current = bucket.next; this.current != bucket; this.current = this.current.next) {
            if (this.current.key == key) {
                Node result = this.current;
                this.current = this.current.next;
                return result;
            }
        }
        this.current = null;
        return null;
    }


    public void insert(Node node, long key) {
        if (node.prev != null) {
            // A linked node is unlinked first so it never sits in two chains.
            node.unlink();
        }
        Node bucket = this.buckets[(int) (key & (long) (this.size - 1))];
        // The node is linked at the tail; inserting one key twice through two nodes keeps both,
        // and find returns the earlier one.
        node.prev = bucket.prev;
        node.next = bucket;
        node.prev.next = node;
        node.next.prev = node;
        node.key = key;
    }

    public Node first() {
        this.cursor = 0;
        return this.next();
    }

    public Node next() {
        // cursor 0 means no chain has been started yet.
        if (this.cursor > 0 && this.last != this.buckets[this.cursor - 1]) {
            Node node = this.last;
            this.last = node.next;
            return node;
        }
        while (this.cursor < this.size) {
            Node bucket = this.buckets[this.cursor++];
            Node armed = bucket.next;
            if (armed != this.buckets[this.cursor - 1]) {
                this.last = armed.next;
                return armed;
            }
        }
        return null;
    }

    @Override
    public Iterator iterator() {
        // Each call gets a fresh iterator whose position is independent of first and next.
        return new NodeIterator(this);
    }

    public NodeTable(int size) {
        this.size = size;
        this.buckets = new Node[size];
        for (int i = 0; i < size; i++) {
            Node sentinel = this.buckets[i] = new Node();
            // A self-linked sentinel marks an empty chain.
            sentinel.next = sentinel;
            sentinel.prev = sentinel;
        }
    }

    public void clear() {
        int index = 0;
        while (index < this.size) {
            Node bucket = this.buckets[index];
            while (true) {
                // Removes the head until the sentinel points at itself, then moves to the next
                // bucket.
                Node node = bucket.next;
                if (node == bucket) {
                    ++index;
                    break;
                }
                node.unlink();
            }
        }
        // Clears the scan positions so they cannot resume into removed nodes.
        this.current = null;
        this.last = null;
    }
}
