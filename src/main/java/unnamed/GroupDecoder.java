/*
 * Gathers several static helpers: a HUD id read from Camera.tags, a lightness rescale for packed
 * colours, a request enqueued for a worker, and a comparator over ErrorReporter entries selected
 * by mode. The 2048-entry static arrays and the 5000-byte buffer are allocated here but not read
 * by these methods.
 */
package unnamed;

public class GroupDecoder {

    static int[] widths = new int[2048];

    static MovementSpeed[] widgets = new MovementSpeed[2048];

    static PacketBuffer[] models = new PacketBuffer[2048];

    static int index = 0;

    static int[] ids = new int[2048];

    static int count = 0;

    static int[] offsets = new int[2048];

    static int[] colours = new int[2048];

    static int[] rows = new int[2048];

    public static int lookupHudId(int slot, byte opaque) {
        return TileFlags.extractX(Camera.tags[slot]);
    }

    /**
     * Only the low 7 bits are rescaled by lightness / 128 and clamped to 2..126. Bits 7 to 15 are
     * kept, and anything above them is dropped. Example: 0x1234 with lightness 64 keeps 0x1200 and
     * turns 52 into 26, giving 4634. Colour -1 maps to 12345678.
     */
    static final int scaleAlpha(int colour, int lightness, int opaque) {
        if (colour == -1) {
            return 12345678;
        } else {
            lightness = (colour & 0x7f) * lightness / 128;
            if (lightness < 2) {
                lightness = 2;
            } else if (lightness > 126) {
                lightness = 126;
            }
            return (colour & 0xff80) + lightness;
        }
    }

    static int baseIndex = 0;

    static int[] masks = new int[2048];

    static byte[] data = new byte[2048];

    static PacketBuffer buffer = new PacketBuffer(new byte[5000]);

    static void queueRequest(int key, CacheSource source, CacheGroupLoader loader, int opaque) {
        QueueRequest request = new QueueRequest();
        request.type = 1;
        request.key = key;
        request.source = source;
        request.loader = loader;
        // The add is synchronized on the queue itself, and the timer thread is ensured only after
        // the request is in place.
        synchronized (WorkQueue.queue) {
            WorkQueue.queue.add(request);
        }

        TimerUtil.ensureTimerThread(1548352252);
    }

    static int tempCounter = 0;

    /**
     * Each mode returns a difference, or -1, 0 or 1, in comparator style. In mode 1 with ascending
     * false, a population of -1 counts as 2001. In mode 3, an activity of "-" comes first when
     * ascending and last otherwise. Modes 4 to 7 put false before true. Any other mode compares
     * ids.
     */
    static int compareByField(ErrorReporter first, ErrorReporter second, int mode, boolean ascending, int opaque) {
        if (mode == 1) {
            int firstValue = first.population;
            int secondValue = second.population;
            if (!ascending) {
                if (firstValue == -1) {
                    firstValue = 2001;
                }

                if (secondValue == -1) {
                    secondValue = 2001;
                }
            }

            return firstValue - secondValue;
        } else if (mode == 2) {
            return first.location - second.location;
        } else if (mode == 3) {
            if (first.activity.equals("-")) {
                if (second.activity.equals("-")) {
                    return 0;
                } else {
                    return ascending ? -1 : 1;
                }
            } else if (second.activity.equals("-")) {
                return ascending ? 1 : -1;
            } else {
                return first.activity.compareTo(second.activity);
            }
        } else if (mode == 4) {
            return first.isMembers((byte) 32) ? (second.isMembers((byte) 32) ? 0 : 1) : (second.isMembers((byte) 32) ? -1 : 0);
        } else if (mode == 5) {
            return first.isPvp(-1721243202) ? (second.isPvp(-1582808831) ? 0 : 1) : (second.isPvp(1131564823) ? -1 : 0);
        } else if (mode == 6) {
            return first.isHighRisk(1155304473) ? (second.isHighRisk(334592883) ? 0 : 1) : (second.isHighRisk(1478298664) ? -1 : 0);
        } else if (mode == 7) {
            return first.isDeadman(1502767212) ? (second.isDeadman(1502767212) ? 0 : 1) : (second.isDeadman(1502767212) ? -1 : 0);
        } else {
            return first.id - second.id;
        }
    }
}
