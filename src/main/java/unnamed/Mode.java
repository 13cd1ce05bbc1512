/*
 * Fixed set of Mode constants, each holding a public code and a label that toString returns. The
 * codes run from 0 to 8 with none repeated, and their order differs from the index argument: ONE
 * has code 2. SENTINEL is built with code 0, index -1 and an array holding NONE, ONE, TWO, FOUR
 * and THREE.
 */
package unnamed;

public class Mode {

    public static final Mode NONE = new Mode(7, 0, "", "");

    static final Mode ONE = new Mode(2, 1, "", "");

    static final Mode TWO = new Mode(4, 2, "", "");

    static final Mode THREE = new Mode(8, 3, "", "");

    static final Mode FOUR = new Mode(3, 4, "", "");

    static final Mode FIVE = new Mode(5, 5, "", "");

    static final Mode SIX = new Mode(1, 6, "", "");

    static final Mode SEVEN = new Mode(6, 7, "", "");

    public static final Mode SENTINEL = new Mode(0, -1, "", "", true, new Mode[]{NONE, ONE, TWO, FOUR, THREE});

    public final int code;
    final String label;

    Mode(int code, int index, String name, String label, boolean composite, Mode[] modes) {
        this.code = code;
        this.label = label;

    }

    Mode(int code, int index, String name, String label) {
        this.code = code;
        this.label = label;

    }

    @Override
    public String toString() {
        return this.label;
    }
}
