package unnamed;

import java.awt.Font;

/**
 * Game-server port and update-server reference tables; an instance is the name mode given to
 * player-name keys (Locale.PLAYER_NAME).
 */
public class Network {

	// Font of the shell's loading and error text (GameApplet).
	static Font font;
	static int gamePort;

	/**
	 * Reads the crc and version of one archive from the master reference data (8 bytes per
	 * archive after a 5-byte header) and has the loader fetch its table when they differ.
	 */
	static void loadReferenceTable(CacheGroupLoader loader, int id, int dummy) {
		// E.g. archive 2 starts at 5 + 16 = 21: a 4-byte crc, then a 4-byte version.
		Ports.referenceData.position = 5 + id * 8;
		int crc = Ports.referenceData.readInt(-353043483);
		int version = Ports.referenceData.readInt(-353043483);
		loader.requestMissing(crc, version, 0);
	}
}
