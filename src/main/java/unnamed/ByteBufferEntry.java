package unnamed;

/**
 * Holder of one file's bytes kept by an archive outside the plain byte[] form.
 */
public abstract class ByteBufferEntry {

    abstract byte[] getBytes(int context);

    /**
     * Replaces any bytes held before with data.
     */
    abstract void set(byte[] data, int context);
}
