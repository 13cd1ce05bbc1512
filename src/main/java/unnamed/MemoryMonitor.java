package unnamed;

public class MemoryMonitor {
    /**
     * Asks the runtime to collect garbage before a large allocation.
     */
    static void trim(int dummy) {
        // This is only a request that the runtime may ignore; dummy is unused.
        System.gc();
    }
}
