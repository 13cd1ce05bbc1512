package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

	/**
	 * Worker pool for background decoding; its daemon threads never keep the program alive.
	 */
	static final ExecutorService executor = Executors.newFixedThreadPool(ThreadCount.value, task -> {
		Thread thread = new Thread(task);
		// Daemon threads let the JVM exit even with decoding tasks still queued.
		thread.setDaemon(true);
		return thread;
	});
}
