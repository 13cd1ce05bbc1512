/*
 * Holds a 64x64 int grid in a flat 4096-cell array, along with helpers that register a reader
 * entry and set the shared source pair.
 */
package unnamed;

// 64x64 grid stored as a flat array, indexed first + second * 64
public final class Grid64 {

    final int[] cells;

    Grid64() {
        this.cells = new int[4096];
    }

    Grid64(int[] values) {
        this.cells = values;
    }

    final int getCell(int row, int column, int dummy) {
        // row is the fast index: row 3, column 2 reads cell 3 + 128 = 131. Values outside 0 to 63
        // can reach a different cell or throw.
        return this.cells[row + column * 64];
    }

    static void addEntry(CacheGroupLoader source, String key, int dummy) {
        ArchiveChecker entry = new ArchiveChecker(source, key);
        client.readerEntries.add(entry);
        // The running total grows by each added entry's total.
        client.readerTotal += entry.total;
    }

    public static void setSources(CacheArchive left, CacheArchive right, int dummy) {
        SourcePair.left = left;
        SourcePair.right = right;
    }
}
