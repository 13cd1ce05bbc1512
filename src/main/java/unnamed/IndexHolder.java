package unnamed;

/**
 * A single shared value; each new request overwrites it.
 */
public class IndexHolder {
	// Which music request set the pending track.
	static int index;
}
