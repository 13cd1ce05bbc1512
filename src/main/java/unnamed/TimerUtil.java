package unnamed;

public class TimerUtil {
    static int[] powersOfTwo;

    static Cache resource;

    static int pendingCount;

    /*
     * Fills powersOfTwo with bit masks: element i has its lowest i bits set.
     */
    static {
        new Object();
        powersOfTwo = new int[33];
        powersOfTwo[0] = 0;
        int value = 2;

        for (int i = 1; i < 33; ++i) {
            powersOfTwo[i] = value - 1;
            value += value;
        }
    }

    /**
     * Starts the request thread if it is idle and resets its timeout.
     */
    static void ensureTimerThread(int dummy) {
        synchronized (RequestQueue.lock) {
            if (0 == RequestQueue.timeout) {
                RequestQueue.thread = new Thread(new RequestQueue());
                RequestQueue.thread.setDaemon(true);
                RequestQueue.thread.start();
                RequestQueue.thread.setPriority(5);
            }

            RequestQueue.timeout = 600;
        }
    }

    /**
     * Determines if an integer is considered negative by Java semantics.
     */
    public static boolean isNegative(int value, int dummy) {
        // Tests the sign bit, which is set only for negative ints.
        return (value >> 31 & 1) != 0;
    }
}
