/*
 * One shared static int counter, starting at zero.
 */
package unnamed;

public class TickCounter {
    static int count;
}
