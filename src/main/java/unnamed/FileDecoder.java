/*
 * Decodes definition data made of tagged blocks: readAll reads a type byte and hands each block to
 * readTable until it meets a 0. A type 1 block holds a table count and then entries until a 255
 * control byte. Each entry gives its column types as smart values and may be followed by rows,
 * each cell decoded by the codec its column type selects. Decoded definitions can be kept in the
 * shared 64-entry LRU cache.
 */
package unnamed;

public class FileDecoder extends Definition {
    public static LruCache cache = new LruCache(64);
    static CacheArchive store;
    public int[][] intTables;
    public Object[][] objectTables;

    void readAll(PacketBuffer buffer, int flags) {
        while (true) {
            int tableType = buffer.readUnsignedByte(953878016);
            if (tableType == 0) {
                return;
            }
            this.readTable(buffer, tableType, 1170374859);
        }
    }

    void readTable(PacketBuffer buffer, int type, int flags) {
        if (type == 1) {
            int tableCount = buffer.readUnsignedByte(953878016);
            // The array is sized only by the first type 1 block; later blocks reuse it, so every
            // id must fit that first count.
            if (this.intTables == null) {
                this.intTables = new int[tableCount][];
            }
            int ctrl;
            for (ctrl = buffer.readUnsignedByte(953878016); ctrl != 255; ctrl = buffer.readUnsignedByte(953878016)) {
                // The low 7 bits give the table id and the top bit says rows follow: 133 gives id
                // 5 with rows.
                int tableId = ctrl & 127;
                boolean hasArray = (ctrl & 128) != 0;
                int[] fields = new int[buffer.readUnsignedByte(953878016)];
                for (int i = 0; i < fields.length; ++i) {
                    fields[i] = buffer.readSmart(1725564157);
                }
                this.intTables[tableId] = fields;
                if (hasArray) {
                    if (null == this.objectTables) {
                        // Row tables are sized to match intTables, one slot per table id.
                        this.objectTables = new Object[this.intTables.length][];
                    }
                    Object[][] tables = this.objectTables;
                    int tableIndex = tableId;
                    int rowCount = buffer.readSmart(547356487);
                    // Cells are stored row after row: with 3 columns, row 2 column 1 sits at index
                    // 7.
                    Object[] values = new Object[fields.length * rowCount];
                    for (int r = 0; r < rowCount; ++r) {
                        for (int c = 0; c < fields.length; ++c) {
                            // Each column's type id picks the codec that reads its cells.
                            values[fields.length * r + c] = IndexedHeapQueue.decodeKind(fields[c], (byte) -33).read(buffer, 442047676);
                        }
                    }
                    tables[tableIndex] = values;
                }
            }
        }
    }

    void reset(int flags) {
    }

    FileDecoder() {
    }
}
