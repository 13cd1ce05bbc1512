package unnamed;

import java.util.concurrent.Callable;

/**
 * Worker task that runs the curve-table tasks from start (inclusive) to end (exclusive) for one
 * skeletal animation.
 */
public class BatchLoadTask implements Callable {

	final ModelLoader loader;
	final int start;
	final int end;
	final RegionLoadTask[] tasks;

	BatchLoadTask(ModelLoader loader, int start, int end, RegionLoadTask[] tasks) {
		this.loader = loader;
		this.start = start;
		this.end = end;
		this.tasks = tasks;
	}

	@Override
	public Object call() {
		// end is exclusive, so a start equal to end runs nothing.
		for (int i = this.start; i < this.end; i++) {
			this.tasks[i].call();
		}
		// Returns null; every result stays inside the tasks themselves.
		return null;
	}
}
