/*
 * Keeps stacks of reusable byte arrays in four fixed size classes (100, 5000, 10000 and 30000
 * bytes), plus optional extra classes whose sizes, stacks and fill counts are held in
 * CameraAbsDX.sizes, HttpMethod.frames and ResourceHeights.counts. acquireBuffer pops an array
 * from the first class that fits and falls back to allocating a new one, while releaseBuffer
 * pushes an array onto the stack whose size matches its length exactly if that stack has room.
 * Both methods are static synchronized, so stack slots and counts change together under the class
 * lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class ByteArrayPool {

    public static ArrayList registry;

    /**
     * Each count is both the number of arrays pooled in its bucket and the index of the next free
     * slot; the matching slots field is that bucket's capacity.
     */
    static int count100;
    static int slots100;
    static int count5000;
    static byte[][] bucket100;
    static int slots5000;
    static int count10000;
    static int count30000;
    static int slots10000;
    static byte[][] bucket5000;
    static byte[][] bucket10000;
    static int slots30000;
    static byte[][] bucket30000;

    public static synchronized byte[] acquireBuffer(int bufferSize, boolean allocateIfEmpty, int garbageValue) {
        byte[] buffer;
        // A class matches when its size equals the request, or, if allocateIfEmpty is true, when
        // the request is smaller; e.g. a request for 3000 with the flag set skips the 100 class
        // and takes a pooled 5000-byte array, so callers may get a longer array than they asked
        // for.
        if ((bufferSize == 100 || bufferSize < 100 && allocateIfEmpty) && ByteArrayPool.count100 > 0) {
            buffer = ByteArrayPool.bucket100[--ByteArrayPool.count100];
            // Clears the popped slot so the stack no longer refers to an array that now belongs to
            // the caller.
            ByteArrayPool.bucket100[ByteArrayPool.count100] = null;
            return buffer;
        } else if ((bufferSize == 5000 || bufferSize < 5000 && allocateIfEmpty) && ByteArrayPool.count5000 > 0) {
            buffer = bucket5000[--count5000];
            bucket5000[count5000] = null;
            return buffer;
        } else if ((bufferSize == 10000 || bufferSize < 10000 && allocateIfEmpty) && ByteArrayPool.count10000 > 0) {
            buffer = ByteArrayPool.bucket10000[--ByteArrayPool.count10000];
            ByteArrayPool.bucket10000[ByteArrayPool.count10000] = null;
            return buffer;
        } else if ((bufferSize == 30000 || bufferSize < 30000 && allocateIfEmpty) && ByteArrayPool.count30000 > 0) {
            buffer = bucket30000[--count30000];
            bucket30000[count30000] = null;
            return buffer;
        } else {
            int index;
            // The extra classes are searched only when their stacks exist and none of the fixed
            // classes had a matching array.
            if (HttpMethod.frames != null) {
                for (index = 0; index < CameraAbsDX.sizes.length; ++index) {
                    if (CameraAbsDX.sizes[index] == bufferSize
                            || bufferSize < CameraAbsDX.sizes[index] && allocateIfEmpty) {
                        if (ResourceHeights.counts[index] > 0) {
                            buffer = HttpMethod.frames[index][--ResourceHeights.counts[index]];
                            HttpMethod.frames[index][ResourceHeights.counts[index]] = null;
                            return buffer;
                        }
                    }
                }
            }

            // With nothing pooled, the new array takes the size of the first extra class that is
            // large enough and still has room on its stack, so releaseBuffer can later keep it.
            if (allocateIfEmpty && CameraAbsDX.sizes != null) {
                for (index = 0; index < CameraAbsDX.sizes.length; ++index) {
                    if (bufferSize <= CameraAbsDX.sizes[index]
                            && ResourceHeights.counts[index] < HttpMethod.frames[index].length) {
                        return new byte[CameraAbsDX.sizes[index]];
                    }
                }
            }

            // An exact-size array; releaseBuffer keeps it only if its length equals one of the
            // class sizes.
            return new byte[bufferSize];
        }
    }

    /**
     * Puts a buffer back on the stack of its exact size class while that stack has room; any
     * other buffer is left to the garbage collector.
     */
    public static synchronized void releaseBuffer(byte[] buffer, byte dummy) {
        if (buffer.length == 100 && count100 < slots100) {
            bucket100[count100++] = buffer;
        } else if (buffer.length == 5000 && count5000 < slots5000) {
            bucket5000[count5000++] = buffer;
        } else if (buffer.length == 10000 && count10000 < slots10000) {
            bucket10000[count10000++] = buffer;
        } else if (buffer.length == 30000 && count30000 < slots30000) {
            bucket30000[count30000++] = buffer;
        } else if (HttpMethod.frames != null) {
            for (int index = 0; index < CameraAbsDX.sizes.length; ++index) {
                if (buffer.length == CameraAbsDX.sizes[index]
                        && ResourceHeights.counts[index] < HttpMethod.frames[index].length) {
                    HttpMethod.frames[index][ResourceHeights.counts[index]++] = buffer;
                    return;
                }
            }
        }
    }

    static {
        // Capacities are 1000, 250, 100 and 50 arrays for the 100, 5000, 10000 and 30000-byte
        // classes; each stack starts empty.
        ByteArrayPool.count100 = 0;
        ByteArrayPool.count5000 = 0;
        ByteArrayPool.count10000 = 0;
        count30000 = 0;
        slots100 = 1000;
        slots5000 = 250;
        slots10000 = 100;
        slots30000 = 50;
        ByteArrayPool.bucket100 = new byte[slots100][];
        ByteArrayPool.bucket5000 = new byte[slots5000][];
        ByteArrayPool.bucket10000 = new byte[slots10000][];
        bucket30000 = new byte[slots30000][];
        ByteArrayPool.registry = new ArrayList();
        ScriptOpcodeD.resetCache(-1268850395);

        new HashMap();
    }
}
