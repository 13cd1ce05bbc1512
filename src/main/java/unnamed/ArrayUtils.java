/*
 * Copies byte ranges and zeroes int ranges using loops unrolled to eight elements per pass,
 * followed by a loop that handles the remaining zero to seven elements one at a time. When
 * copyBytes sees the same array with a destination that starts inside the source range and ahead
 * of it, it copies from the last element backwards so no source byte is overwritten before it is
 * read.
 */
package unnamed;

public class ArrayUtils {

    public static void copyBytes(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        if (src == dst) {
            if (srcPos == dstPos) {
                return;
            }

            // Overlapping forward move: copy backwards.
            if (dstPos > srcPos && dstPos < srcPos + length) {
                // Moves both positions to the last element and turns length into the original
                // srcPos, the lowest index to copy, plus 7; e.g. srcPos 0, dstPos 2, length 5
                // gives srcPos 4, dstPos 6, limit 7, so the unrolled loop runs only while at least
                // eight bytes remain.
                length--;
                srcPos += length;
                dstPos += length;
                length = srcPos - length;
                length += 7;

                while (srcPos >= length) {
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                    dst[dstPos--] = src[srcPos--];
                }

                // Restores the limit to the original srcPos so the remaining bytes are copied down
                // to and including it.
                for (length -= 7; srcPos >= length; dst[dstPos--] = src[srcPos--]) {
                }

                return;
            }
        }

        // From here length is the exclusive end index in src; lowering it by 7 makes each
        // eight-copy pass start only when at least eight bytes are left.
        length += srcPos;

        for (length -= 7; srcPos < length; dst[dstPos++] = src[srcPos++]) {
            dst[dstPos++] = src[srcPos++];
            dst[dstPos++] = src[srcPos++];
            dst[dstPos++] = src[srcPos++];
            dst[dstPos++] = src[srcPos++];
            dst[dstPos++] = src[srcPos++];
            dst[dstPos++] = src[srcPos++];
            dst[dstPos++] = src[srcPos++];
        }

        // Puts the end index back and copies the tail one byte at a time.
        for (length += 7; srcPos < length; dst[dstPos++] = src[srcPos++]) {
        }
    }

    /**
     * Same unrolled pattern as the forward copy: zeroes the ints in [offset, offset + length).
     */
    public static void clearInts(int[] array, int offset, int length) {
        length += offset;

        for (length -= 7; offset < length; array[offset++] = 0) {
            array[offset++] = 0;
            array[offset++] = 0;
            array[offset++] = 0;
            array[offset++] = 0;
            array[offset++] = 0;
            array[offset++] = 0;
            array[offset++] = 0;
        }

        for (length += 7; offset < length; array[offset++] = 0) {
        }

    }
}
