/*
 * Holds one static ValueTable field, headerIcon, null until something assigns it.
 */
package unnamed;

public class LoginIcons {

	static ValueTable headerIcon;
}
