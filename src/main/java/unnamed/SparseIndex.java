package unnamed;

/**
 * Open-addressing table from name hash to id, built from an array of hashes indexed by id.
 * Each slot holds a hash and its id; an id of -1 marks an empty slot.
 */
public class SparseIndex {
    int[] table;

    public SparseIndex(int[] hashes) {
        int size = 1;
        // size is the smallest power of two above 1.5 times the count, which always leaves a free
        // slot; 6 hashes give 16.
        while (size <= (hashes.length >> 1) + hashes.length) {
            size <<= 1;
        }

        // Two ints per slot: the hash at 2*slot, its id at 2*slot+1.
        this.table = new int[size + size];
        for (int i = 0; i < size + size; ++i) {
            this.table[i] = -1;
        }

        for (int id = 0; id < hashes.length; ++id) {
            int slot = hashes[id] & size - 1;
            // Emptiness is tested on the id, as any int, -1 included, can be a hash.
            while (this.table[slot + slot + 1] != -1) {
                // Linear probing, wrapping to slot 0 past the end.
                slot = slot + 1 & size - 1;
            }

            this.table[slot + slot] = hashes[id];
            this.table[slot + slot + 1] = id;
        }
    }

    /**
     * Returns the id stored for the hash, or -1 when there is none.
     */
    public int find(int hash, byte context) {
        int mask = (this.table.length >> 1) - 1;
        for (int slot = hash & mask; ; slot = slot + 1 & mask) {
            int id = this.table[slot + slot + 1];
            // Stops at the first empty slot; one always exists, so the loop ends.
            if (id == -1) {
                return -1;
            }

            if (this.table[slot + slot] == hash) {
                return id;
            }
        }
    }
}
