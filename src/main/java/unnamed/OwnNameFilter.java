package unnamed;

public class OwnNameFilter {

	// Bit 8 of the name setting shows the local player's own name.
	static boolean isShown(int unused) {
		// No other bit of playerNameFlags affects the result.
		return (client.playerNameFlags & 8) != 0;
	}
}
