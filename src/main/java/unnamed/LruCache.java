/*
 * Caches Definition nodes by long key, using a hash table for lookup and a ring list that orders
 * the nodes by use. put adds a node at the ring's tail, and once the free slots counted in
 * skipCount are used up it first evicts the node at the ring's head. get re-adds a found node at
 * the tail. refresh unlinks a node and gives its slot back, and clear resets everything to the
 * starting capacity.
 */
package unnamed;

// least-recently-used cache of nodes keyed by long
public final class LruCache {

    LinkedRing store;
    int capacity;
    Definition sentinel = new Definition();
    NodeTable lru;
    // free slots left before an insert evicts the oldest entry
    int skipCount;

    public void put(Definition obj, long key) {
        if (this.skipCount == 0) {
            Definition tail = this.store.peekFirst();
            tail.unlink();
            tail.unlinkSecondary();
            // If the head is the sentinel, the next head is evicted as well, so that a real entry
            // gives up its place.
            if (tail == this.sentinel) {
                tail = this.store.peekFirst();
                tail.unlink();
                tail.unlinkSecondary();
            }
        } else {
            --this.skipCount;
        }
        this.lru.insert(obj, key);
        this.store.addLast(obj);
    }

    public Definition get(long key) {
        Definition result = (Definition) this.lru.find(key);
        if (result != null) {
            this.store.addLast(result);
        }
        return result;
    }

    public void refresh(long key) {
        Definition job = (Definition) this.lru.find(key);
        if (job != null) {
            job.unlink();
            job.unlinkSecondary();
            ++this.skipCount;
        }
    }

    public LruCache(int capacity) {
        this.store = new LinkedRing();
        this.capacity = capacity;
        this.skipCount = capacity;
        int size = 1;
        // The table size doubles while twice the size is still below capacity. For example,
        // capacity 100 gives 64 and capacity 1 gives 1.
        while (size + size < capacity) {
            size += size;
        }
        this.lru = new NodeTable(size);
    }

    public void clear() {
        this.store.clear();
        this.lru.clear();
        this.sentinel = new Definition();
        this.skipCount = this.capacity;
    }
}
