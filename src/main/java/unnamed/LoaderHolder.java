package unnamed;

/**
 * A holder for one static reference; it has no instance state.
 */
public class LoaderHolder {

	/**
	 * The player's own clan channel, which op 3850 selects.
	 */
	static ClanChannel defaultLoader;
}
