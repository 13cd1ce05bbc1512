/*
 * Inflates a gzip payload held in a PacketBuffer into a caller-supplied array, reusing one lazily
 * created Inflater across calls.
 */
package unnamed;

import java.util.zip.Inflater;

public class ReadWriteLock {

    Inflater inflater;

    public ReadWriteLock() {
        this(-1, 1000000, 1000000);
    }

    // Inflates gzip data: checks the 0x1f 0x8b magic, skips the 10-byte header and the 8-byte trailer.
    public void decompress(PacketBuffer buffer, byte[] output, int unused) {
        if (buffer.data[buffer.position] != 31 || buffer.data[1 + buffer.position] != -117) {
            throw new RuntimeException("");
        } else {
            if (inflater == null) {
                // Nowrap mode expects raw deflate data, since the gzip header is skipped by hand.
                inflater = new Inflater(true);
            }

            try {
                // Position 0 in a 100-byte array gives offset 10 and length 82; the buffer
                // position is not advanced.
                inflater.setInput(buffer.data, 10 + buffer.position, -(buffer.position + 10) + buffer.data.length - 8);
                inflater.inflate(output);
            } catch (Exception e) {
                // Resetting on both paths leaves the Inflater ready for the next call.
                inflater.reset();
                throw new RuntimeException("");
            }

            inflater.reset();
        }
    }

    ReadWriteLock(int unusedA, int unusedB, int unusedC) {}

}
