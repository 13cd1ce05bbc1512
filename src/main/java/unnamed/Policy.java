package unnamed;

/**
 * Language of the client's text: picks the localized chat prefixes and the collation rules used
 * to sort names.
 */
public class Policy {

	static final Policy DEFAULT = new Policy();
	// Compares tied strings from their last character backwards.
	static final Policy REVERSED = new Policy();
	// Sorts ñ as a letter of its own.
	static final Policy separateEnye = new Policy();
}
