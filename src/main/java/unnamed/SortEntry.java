/*
 * Carries one name, type byte and index for a sorted list, plus static helpers. loadDefinition
 * fetches TextField definitions through a cache, and sortRange sorts ConfigParser.widgetDefs in
 * place.
 */
package unnamed;

public class SortEntry {
    public NameHolder text;
    public byte type;
    public int index;

    /**
     * On a miss, file id of group 11 is read. A missing file still yields a reset, cached default
     * field.
     */
    public static TextField loadDefinition(int id, byte unused) {
        TextField field = (TextField) TextField.cache.get(id);
        if (null != field) return field;

        byte[] data = TextField.archive.getFileDataAt(11, id, (byte) 1);
        field = new TextField();
        if (null != data) field.readFields(new PacketBuffer(data), -540226117);

        field.reset(-406747783);
        TextField.cache.put(field, id);
        return field;
    }

    /**
     * Quicksort on the inclusive range start..end. The middle element is swapped to end as the
     * pivot, and items ordering at or before it are swapped to the front. The pivot then lands at
     * left before each side recurses.
     */
    static void sortRange(int start, int end, int pri, boolean priReverse, int sec, boolean secReverse, byte unused) {
        if (start < end) {
            int mid = (start + end) / 2;
            int left = start;
            ErrorReporter pivot = ConfigParser.widgetDefs[mid];
            ConfigParser.widgetDefs[mid] = ConfigParser.widgetDefs[end];
            ConfigParser.widgetDefs[end] = pivot;

            for (int i = start; i < end; ++i) {
                ErrorReporter item = ConfigParser.widgetDefs[i];
                int result = GroupDecoder.compareByField(item, pivot, pri, priReverse, 1916884447);
                int order;
                if (result != 0) {
                    if (priReverse) {
                        order = -result;
                    } else {
                        order = result;
                    }
                } else if (sec == -1) {
                    order = 0;
                } else {
                    result = GroupDecoder.compareByField(item, pivot, sec, secReverse, 1054930609);
                    if (secReverse) {
                        order = -result;
                    } else {
                        order = result;
                    }
                }

                if (order <= 0) {
                    ErrorReporter swap = ConfigParser.widgetDefs[i];
                    ConfigParser.widgetDefs[i] = ConfigParser.widgetDefs[left];
                    ConfigParser.widgetDefs[left++] = swap;
                }
            }

            ConfigParser.widgetDefs[end] = ConfigParser.widgetDefs[left];
            ConfigParser.widgetDefs[left] = pivot;
            sortRange(start, left - 1, pri, priReverse, sec, secReverse, (byte) -48);
            sortRange(left + 1, end, pri, priReverse, sec, secReverse, (byte) -36);
        }

    }

    SortEntry() {
    }
}
