package unnamed;

import java.nio.ByteBuffer;

/**
 * Keeps the bytes in a direct buffer, off the Java heap; each read returns a fresh copy.
 */
public class ByteBufferEntryImpl extends ByteBufferEntry {
    ByteBuffer buffer;

    @Override
    byte[] getBytes(int context) {
        // Capacity equals the stored length, because set allocates exactly data.length.
        byte[] data = new byte[this.buffer.capacity()];
        // Rewinds first, because get and put both move the position.
        this.buffer.position(0);
        this.buffer.get(data);
        return data;
    }

    @Override
    void set(byte[] data, int context) {
        this.buffer = ByteBuffer.allocateDirect(data.length);
        this.buffer.position(0);
        this.buffer.put(data);
    }
}
