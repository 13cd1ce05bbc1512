package unnamed;

/**
 * Holder of one shared clan channel, null until something assigns it.
 */
public class ActiveSession {

	/**
	 * The clan channel op 3890 tests for.
	 */
	static ClanChannel current;
}
