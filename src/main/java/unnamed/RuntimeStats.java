/*
 * Estimates the share of wall time spent in garbage collection since the previous call and returns
 * it as a whole percentage. The MXBean and the two previous readings live in shared static fields.
 * When a bean is picked, both readings are reset, so the next call returns 0.
 */
package unnamed;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;

public class RuntimeStats {
	protected static int getGcUsage(int label) {
		int usage = 0;
		if (null == GcState.collector || !GcState.collector.isValid()) {
			try {
				// The loop does not break, so the last valid bean wins. Any failure is swallowed,
				// and the result is then 0.
				for (GarbageCollectorMXBean bean : ManagementFactory.getGarbageCollectorMXBeans()) {
					if (bean.isValid()) {
						GcState.collector = bean;
						GameApplet.lastStamp2 = -1L;
						GameApplet.lastStamp = -1L;
					}
				}
			} catch (Throwable e) {
			}
		}
		if (null != GcState.collector) {
			long now = SlotRegistry.getSyncedTime(-1867500284);
			long collectionTime = GcState.collector.getCollectionTime();
			if (-1L != GameApplet.lastStamp) {
				long collected = collectionTime - GameApplet.lastStamp;
				long elapsed = now - GameApplet.lastStamp2;
				if (elapsed != 0L) {
					// Example: 50 units collected over 1000 elapsed gives 5.
					usage = (int) (collected * 100L / elapsed);
				}
			}
			GameApplet.lastStamp = collectionTime;
			GameApplet.lastStamp2 = now;
		}
		return usage;
	}



	static final boolean isEnabled(int unusedarg) {
		return client.gcEnabled;
	}

}
