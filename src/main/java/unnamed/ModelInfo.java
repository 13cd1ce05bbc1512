package unnamed;

/**
 * Payload of a listing record (Pathing): its state and kind, the item and price it is for, and
 * the progress counters.
 */
public class ModelInfo {
	int mode;
	int priority;
	int index;
	int level;
	int elapsed;
	int phase;
	int ownerId;

	/**
	 * Only the first argument is stored; the second is not read.
	 */
	void setMode(int mode, int dummy) {
		this.mode = mode;
	}

	void setPriority(int priority, byte dummy) {
		this.priority = priority;
	}
}
