package unnamed;

/**
 * One disk job for the RequestQueue worker: type 0 writes data as file key of source, type 1
 * reads it and hands it back to loader on the main thread.
 */
public class QueueRequest extends Node {
    /**
     * The worker thread reads these fields, so set them all before queueing.
     */
    int type;
    byte[] data;
    CacheSource source;
    CacheGroupLoader loader;
}
