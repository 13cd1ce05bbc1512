/*
 * Holds one shared, publicly writable short array, initially null.
 */
package unnamed;

public class ShortBuffers {

	public static short[] buffer;

}
