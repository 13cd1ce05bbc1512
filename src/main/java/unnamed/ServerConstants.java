/*
 * Holds a typed pair of tile points and two static helpers: one writes a value into a bit range of
 * a shared int array, and the other turns a character into a sort key.
 */
package unnamed;

public class ServerConstants {

    public int type;
    public TilePoint to;
    public TilePoint from;
    static CacheGroupLoader sharedSource;

    public static void setBitField(int id, int value, byte dummy) {
        WorldSelector selector = Varbits.get(id, (byte) 45);
        int wordIndex = selector.worldPort;
        int shift = selector.worldFlags;
        int range = selector.worldLocation;
        int maxValue = IntTables.powersOfTwo[range - shift];
        // A value out of range is replaced by 0, not clipped to the nearest limit.
        if (value < 0 || value > maxValue) {
            value = 0;
        }
        int mask = maxValue << shift;
        // Clears the masked bits in the word, then ORs in the shifted value limited to the mask,
        // so bits outside the range are unchanged.
        IntTables.indices[wordIndex] = IntTables.indices[wordIndex] & (~mask) | value << shift & mask;
    }

    static int encodeCharKey(char ch, Policy policy, int dummy) {
        // A lowercase letter gets ch * 16; an upper or title case letter gets its lowercase form *
        // 16 + 1, so 'a' is 1552 and 'A' is 1553.
        int key = ch << 4;
        if (Character.isUpperCase(ch) || Character.isTitleCase(ch)) {
            ch = Character.toLowerCase(ch);
            key = 1 + (ch << 4);
        }
        // The check runs after lowercasing, so under separateEnye both ñ and Ñ get the fixed key
        // 1762.
        if (ch == '\u00f1' && Policy.separateEnye == policy) {
            key = 1762;
        }
        return key;
    }

    public ServerConstants(int type, TilePoint from, TilePoint to) {
        this.type = type;
        this.from = from;
        this.to = to;
    }
}
