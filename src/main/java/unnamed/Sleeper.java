package unnamed;

public class Sleeper {

    /**
     * Sleeps for ms milliseconds; an interrupt only ends the sleep early.
     */
    public static void sleep(long ms) {
        try {
            // An interrupt clears the thread's interrupted status and is not raised again.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
    }
}
