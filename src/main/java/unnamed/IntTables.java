package unnamed;

public class IntTables {

    public static int[] indices;

    public static int[] buffer;

    static int[] powersOfTwo = new int[32];

    /**
     * Fills powersOfTwo with bit masks: element i has its lowest i + 1 bits set.
     */
    static {
        int value = 2;

        for (int i = 0; i < 32; ++i) {
            powersOfTwo[i] = value - 1;
            value += value;
        }

        buffer = new int[4000];
        indices = new int[4000];
    }
}
