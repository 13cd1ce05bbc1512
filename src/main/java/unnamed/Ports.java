package unnamed;

/**
 * Static fields only. Ports and the turn step start at 0.
 */
public class Ports {

	static int securePort;
	// Master reference table (archive 255, group 255) from the update server.
	static PacketBuffer referenceData;
	static int cameraTurnStep;
}
