package unnamed;

public class CodeInput {

	// Authenticator code typed on login screen 4.
	static String value = "";
}
