/*
 * A fixed set of six constants, each pairing an id with a flag value that getLevel returns.
 */
package unnamed;

public class FlagType implements Identified {

    final int id;
    final int flag;
    public static final FlagType EMPTY = new FlagType(3, 0);
    public static final FlagType SOLID = new FlagType(1, 2);
    static final FlagType WATER = new FlagType(5, 5);
    static final FlagType BRIDGE = new FlagType(2, 6);
    static final FlagType FLOOR = new FlagType(0, 7);
    static final FlagType WALL = new FlagType(4, 8);

    public boolean isSolid(byte unused) {
        // Compares by reference, so only the SOLID constant itself matches.
        return this == SOLID;
    }

    @Override
    public int getLevel(byte unused) {
        return flag;
    }

    FlagType(int id, int flag) {
        this.id = id;
        this.flag = flag;
    }

}
