/*
 * Keeps Node objects in a fixed array of chains, where each chain is a circular doubly linked list
 * headed by a sentinel node, and picks a chain by masking the key with bucketCount - 1. find walks
 * one chain and leaves current on the node after the match. first and next walk every chain in
 * array order, sharing bucketIndex and nextScan as the scan position, so first must start each
 * scan and insert must not move nodes mid-scan.
 */
package unnamed;

public final class BucketTable {
    Node[] buckets;
    Node current;
    int bucketCount;
    int bucketIndex = 0;
    Node nextScan;


    public Node find(long key) {
        // The mask acts as a modulo only when bucketCount is a power of two: with 8 buckets, key
        // 13 gives 13 & 7 = 5.
        Node bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];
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

    public Node first() {
        this.bucketIndex = 0;
        return this.next();
    }

    public Node next() {
        // nextScan equal to the previous bucket's sentinel means that chain is used up, so the
        // loop below moves to the next non-empty bucket.
        if (this.bucketIndex > 0 && this.nextScan != this.buckets[this.bucketIndex - 1]) {
            Node node = this.nextScan;
            this.nextScan = node.next;
            return node;
        }
        while (this.bucketIndex < this.bucketCount) {
            Node bucket = this.buckets[this.bucketIndex++];
            Node armed = bucket.next;
            if (armed != this.buckets[this.bucketIndex - 1]) {
                this.nextScan = armed.next;
                return armed;
            }
        }
        return null;
    }

    public BucketTable(int bucketCount) {
        this.bucketCount = bucketCount;
        this.buckets = new Node[bucketCount];
        for (int i = 0; i < bucketCount; i++) {
            // A sentinel linked to itself marks an empty chain.
            Node sentinel = this.buckets[i] = new Node();
            sentinel.next = sentinel;
            sentinel.prev = sentinel;
        }
    }

    public void insert(Node node, long key) {
        // A non-null prev means the node sits in some list, so it is unlinked first and never ends
        // up in two chains.
        if (node.prev != null) {
            node.unlink();
        }
        Node bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];
        // The node is linked just before the sentinel, at the tail of its chain.
        node.prev = bucket.prev;
        node.next = bucket;
        node.prev.next = node;
        node.next.prev = node;
        node.key = key;
    }
}
