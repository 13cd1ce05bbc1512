/*
 * Wraps a fixed int returned by getLevel; the four shared constants hold −1, 1, 2 and 0, with
 * DEFAULT holding 0.
 */
package unnamed;

public class PriorityLevel implements Identified {
    final int value;
    static final PriorityLevel UNSET;
    static final PriorityLevel FIRST;
    static final PriorityLevel SECOND;
    static final PriorityLevel DEFAULT;

    /**
     * Returns the priority value.
     */
    @Override
    public int getLevel(byte context) {
        return value;
    }

    PriorityLevel(int value) {
        this.value = value;
    }

    static {
        UNSET = new PriorityLevel(-1);
        FIRST = new PriorityLevel(1);
        SECOND = new PriorityLevel(2);
        DEFAULT = new PriorityLevel(0);
    }
}
