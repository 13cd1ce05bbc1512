/*
 * Two fixed instances wrapping an int: OFF holds 0, ON holds 1.
 */
package unnamed;

public class Toggle {

    final int value;

    static final Toggle ON;

    public static final Toggle OFF;

    Toggle(int value) {
        this.value = value;
    }

    static {
        OFF = new Toggle(0);
        ON = new Toggle(1);
    }
}
