package unnamed;

import java.util.zip.CRC32;

public class ChecksumUtil {

    /**
     * Returns the CRC-32 of data from start up to, not including, end.
     */
    public static int compute(byte[] data, int start, int end, int context) {
        CRC32 crc = new CRC32();
        // The length is end - start, so end must not be below start.
        crc.update(data, start, end - start);
        // The unsigned CRC is cut to 32 bits, so the result may be negative.
        return (int) crc.getValue();
    }
}
