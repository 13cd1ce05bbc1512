/*
 * Wraps an int level behind the Identified interface, with shared instances for levels 0 to 4, and
 * reads an optional tooltip from a ScriptState. getLevel ignores its byte argument. readName
 * returns the tooltip only when PlayerSyncUtil.extractBits gives a non-zero value from the state's
 * flags and the tooltip has non-blank text; otherwise it returns null.
 */
package unnamed;

public class Stage implements Identified {
    static final Stage TWO;
    static final Stage ZERO = new Stage(0);
    final int level;
    static final Stage ONE = new Stage(1);
    public static final Stage THREE;
    static final Stage FOUR;

    @Override
    public int getLevel(final byte unused) {
        return this.level;
    }

    static {
        TWO = new Stage(2);
        THREE = new Stage(3);
        FOUR = new Stage(4);
    }

    Stage(final int level) {
        this.level = level;
    }

    static String readName(final ScriptState state, final byte unused) {
        if (PlayerSyncUtil.extractBits(Names.getFlags(state, 299654432), (byte)78) == 0) {
            return null;
        } else if (null != state.tooltip && state.tooltip.trim().length() != 0) {
            return state.tooltip;
        } else {
            return null;
        }
    }
}
