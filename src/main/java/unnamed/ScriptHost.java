package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps up to capacity values by key. With policy OFF a lookup renews an entry, so the least
 * recently used one is dropped first; with ON the oldest entry is.
 */
public class ScriptHost {

	/**
	 * Sort arrows of the world list (sprite group "sl_arrows").
	 */
	static ValueTable[] arrowSprites;

	final int capacity;
	final LinkedHashMap entries;

	ScriptHost(int capacity, Toggle policy) {
		this.capacity = capacity;
		this.entries = new LinkedHashMap(capacity, 0.75F, Toggle.OFF == policy);
	}

	Object get(Object key, int dummy) {
		return this.entries.get(key);
	}

	void put(Object key, Object value, int dummy) {
		this.entries.put(key, value);
		if (this.entries.size() > this.capacity) {
			Iterator eldest = this.entries.keySet().iterator();
			eldest.next();
			eldest.remove();
		}
	}
}
