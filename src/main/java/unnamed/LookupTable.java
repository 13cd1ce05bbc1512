/*
 * A shared static table of 16384 ints, each zero until something writes it.
 */
package unnamed;

public class LookupTable {
    static int[] values = new int[16384];
}
