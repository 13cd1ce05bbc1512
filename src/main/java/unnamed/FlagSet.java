package unnamed;

/**
 * The keys (one byte flag each) that one bank and program plays in a song.
 */
public class FlagSet extends Node {
	byte[] flags;

	FlagSet(byte[] flags) {
		// The array is kept as given, not copied.
		this.flags = flags;
	}
}
