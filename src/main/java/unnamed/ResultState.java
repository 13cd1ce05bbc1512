package unnamed;

/**
 * Shared search state; -1 tells "no search yet" apart from a search with no matches.
 */
public class ResultState {
	/**
	 * Matches of the last name search, or -1 before any.
	 */
	static int resultCount = -1;
}
