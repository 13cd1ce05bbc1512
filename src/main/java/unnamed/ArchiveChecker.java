/*
 * Counts, over every group of a CacheGroupLoader, the groups that either lack indexes or report a
 * loaded file. The group count is fixed when the checker is built. Two static helpers sit
 * alongside: one reads a bit-packed count from a PacketBuffer2, and one lists all seventeen
 * EntryType constants.
 */
package unnamed;

public class ArchiveChecker {
    int missingCount = 0;
    final int total;
    final CacheGroupLoader lookup;

    // A two-bit selector chooses a 0, 5, 8 or 11 bit count.
    static int readVariableCount(PacketBuffer2 buffer, byte opaque) {
        int width = buffer.readBits(2, -1961192618);
        if (width == 0) {
            return 0;
        } else if (width == 1) {
            return buffer.readBits(5, 269570794);
        } else {
            return width == 2 ? buffer.readBits(8, -1149103424) : buffer.readBits(11, 922625444);
        }
    }

    /**
     * Resets missingCount on each call. With a loader of zero groups it returns true at once,
     * since 0 >= 0.
     */
    boolean checkAllLoaded(byte opaque) {
        missingCount = 0;

        for (int group = 0; group < total; ++group) {
            if (!lookup.hasIndexes(group, (byte) 118) || lookup.isFileLoaded(group, -1389317722)) {
                ++missingCount;
            }
        }

        return missingCount >= total;
    }

    ArchiveChecker(CacheGroupLoader loader, String name) {
        lookup = loader;
        total = lookup.getGroupCount(919082919);
    }

    public static EntryType[] getAllTypes(int opaque) {
        return new EntryType[]{EntryType.FIRST, EntryType.SECOND, EntryType.THIRD, EntryType.FOURTH, EntryType.FIFTH, EntryType.SIXTH, EntryType.SEVENTH, EntryType.EIGHTH, EntryType.NINTH, EntryType.TENTH, EntryType.ELEVENTH, EntryType.TWELFTH, EntryType.THIRTEENTH, EntryType.FOURTEENTH, EntryType.FIFTEENTH, EntryType.SIXTEENTH, EntryType.SEVENTEENTH};
    }
}
