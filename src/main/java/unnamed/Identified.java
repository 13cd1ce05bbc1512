/*
 * Declares a single int-returning level lookup that takes a byte argument.
 */
package unnamed;

public interface Identified {
	int getLevel(final byte unused);
}
