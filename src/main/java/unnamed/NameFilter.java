package unnamed;

public class NameFilter {

	// Bit 4 of the name setting shows the names of all other players.
	static boolean showAll(int unused) {
		// Only the 4 mask is tested; other bits of the setting play no part here.
		return (client.playerNameFlags & 4) != 0;
	}
}
