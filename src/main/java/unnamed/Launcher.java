package unnamed;

/**
 * Starts the client's threads and tells which Java runtime it runs on.
 */
public class Launcher {

    /**
     * Both values are read once, at class load; each is null if the property is unset.
     */
    static String vendor = System.getProperty("java.vendor");

    static String version = System.getProperty("java.version");

    InputSampler sampler;

    // The feature release of the Java runtime, e.g. 17.
    final int getVersion(byte dummy) {
        return Runtime.version().feature();
    }

    final Thread start(Runnable task, int priority, int dummy) {
        Thread thread = new Thread(task);
        thread.start();
        // The priority is set after start, so the thread may run briefly at the default priority.
        thread.setPriority(priority);
        return thread;
    }

    final void attachSampler(InputSampler sampler, int priority, int dummy) {
        this.sampler = sampler;
        this.start(sampler, priority, dummy);
    }

    /**
     * Stops the mouse sampler thread.
     */
    final void dispose(byte dummy) {
        // Clearing running is how the sampler is stopped; with no sampler attached this does
        // nothing.
        if (this.sampler != null) {
            this.sampler.running = false;
        }
    }
}
