/*
 * Holds a single static int array and has no code of its own.
 */
package unnamed;

public class DataTables {
	static int[] values;
}
