package unnamed;

import java.lang.management.GarbageCollectorMXBean;

public class GcState {
    /** Buffer of the update-server response being read: compression byte, size, then data. */
    static PacketBuffer responseBuffer;
    static GarbageCollectorMXBean collector;
}
