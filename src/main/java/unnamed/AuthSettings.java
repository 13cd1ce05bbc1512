package unnamed;

/**
 * Static holder of one login-screen switch, which is false until something sets it.
 */
public class AuthSettings {

	// Whether login screen 7 offers code entry.
	static boolean codeEntryEnabled;
}
