package unnamed;

/**
 * One page of a PageCache: the file of that index in the cache's group.
 */
public class Page extends Definition {
    final int index;
    byte[] data;

    Page(int index) {
        this.index = index;
    }

    void load(PacketBuffer buffer, int flags) {
        // Holds the buffer's array itself. No bytes are copied.
        this.data = buffer.data;
    }
}
