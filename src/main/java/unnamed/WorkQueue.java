package unnamed;

/**
 * Disk jobs waiting for the RequestQueue worker; lock the queue itself to use it.
 */
public class WorkQueue {
    /**
     * Shared by the game thread and the worker; every add and take must hold this list's monitor.
     */
    static NodeList queue = new NodeList();
}
