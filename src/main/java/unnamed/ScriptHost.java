package unnamed;

import java.util.HashMap;
import java.util.PriorityQueue;

/**
 * Keeps up to capacity values by key; a full cache drops the entry ScriptOpHandler ranks first,
 * the lowest sort key. With policy OFF a lookup renews the key, so the least recently used entry
 * goes first; with ON the oldest entry does.
 */
public class ScriptHost {

	/**
	 * Sort arrows of the world list (sprite group "sl_arrows").
	 */
	static ValueTable[] arrowSprites;

	final int capacity;
	final Toggle policy;
	final HashMap entries = new HashMap();
	final PriorityQueue order;
	/**
	 * Only grows: every put, and every get under OFF, takes the next value, so newer entries rank
	 * later.
	 */
	int clock;

	ScriptHost(int capacity, Toggle policy) {
		this.capacity = capacity;
		this.policy = policy;
		this.order = new PriorityQueue(capacity, new ScriptOpHandler(this));
	}

	Object get(Object key, int dummy) {
		RankEntry entry = (RankEntry) this.entries.get(key);
		if (null == entry) {
			return null;
		}
		if (Toggle.OFF == this.policy) {
			// The queue cannot reorder an entry in place, so it leaves before its sort key
			// changes.
			this.order.remove(entry);
			entry.sortKey = ++this.clock;
			this.order.add(entry);
		}
		return entry.value;
	}

	void put(Object key, Object value, int dummy) {
		// A replaced key leaves both map and queue first, so it is not counted against capacity.
		RankEntry entry = (RankEntry) this.entries.remove(key);
		if (null != entry) {
			this.order.remove(entry);
		}
		// With capacity 128, the 129th distinct key evicts the lowest sort key.
		while (this.entries.size() >= this.capacity) {
			this.entries.remove(((RankEntry) this.order.poll()).key);
		}
		entry = new RankEntry();
		entry.key = key;
		entry.value = value;
		entry.sortKey = ++this.clock;
		this.entries.put(key, entry);
		this.order.add(entry);
	}
}
