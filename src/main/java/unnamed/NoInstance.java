/*
 * Declares an empty class whose only member is a package-private no-argument constructor.
 */
package unnamed;

public class NoInstance
{
	NoInstance() {
	}
}
