package unnamed;

/**
 * Disk worker: runs the jobs in WorkQueue.queue and puts finished reads on pending, which
 * StaticObject.processQueue hands to their loaders. It stops once timeout runs out with no work;
 * timeout 0 means no worker is running.
 */
public class RequestQueue implements Runnable {
    static final Object lock = new Object();
    static NodeList pending = new NodeList();
    static Thread thread;
    static int timeout = 0;

    @Override
    public void run() {
        while (true) {
            QueueRequest request;
            // Other threads fill WorkQueue.queue, so taking and unlinking happen under its lock.
            synchronized (WorkQueue.queue) {
                request = (QueueRequest) WorkQueue.queue.takeFirst();
            }

            if (request != null) {
                try {
                    if (request.type == 0) {
                        // Type 0 writes and type 1 reads; only reads are handed back.
                        request.source.write((int) request.key, request.data, request.data.length);
                    } else if (request.type == 1) {
                        request.data = request.source.read((int) request.key, 0);
                    }
                } catch (Exception e) {
                    // A failure is reported and the loop goes on; a failed read keeps its previous
                    // data.
                    SceneUtil.reportError(null, e, (byte) 0);
                }

                synchronized (WorkQueue.queue) {
                    request.unlink();
                }

                synchronized (lock) {
                    // A failed read still goes back, with null data, so its loader can ask again.
                    if (request.type == 1) {
                        pending.add(request);
                    }

                    // Every finished job resets the idle count: 600 sleeps of 100 ms, about a
                    // minute of no work before the worker exits.
                    timeout = 600;
                }
            } else {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }

                synchronized (lock) {
                    // Setting timeout to 0 under the lock marks that a new worker must be started.
                    if (timeout <= 1) {
                        timeout = 0;
                        return;
                    }

                    --timeout;
                }
            }
        }
    }
}
