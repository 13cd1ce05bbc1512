package unnamed;

/**
 * An outgoing packet: its type, the length from the type table and the buffer that holds the
 * ciphered opcode and the payload. Sent packets go back to the pool (PacketWriter.flush).
 */
public class Packet {

	/**
	 * Slots 0 to poolSize - 1 hold reusable packets. Once all 300 are filled, further sent packets
	 * are not kept.
	 */
	static Packet[] pool = new Packet[300];
	static int poolSize = 0;
	// Sprite loaded with the misc sprites during GameLoader stage 80.
	static Sprite outputBuffer;

	ItemSlotType type;
	int length;
	PacketBuffer2 buffer;
	int index;

	Packet() {
	}

	// Drops the sound effects queued for this cycle (SceneRenderer.stopAllAudio).
	static void reset(byte dummy) {
		client.tempCount = 0;
	}

	/**
	 * The device options a script may read or set (CacheUtil ops 3209 to 3214).
	 */
	static ScaleMode[] scaleModes(int dummy) {
		// Each call builds a new array, so a caller may change it freely.
		return new ScaleMode[] { ScaleMode.NONE, ScaleMode.ONE, ScaleMode.TWO, ScaleMode.THREE, ScaleMode.FOUR,
				ScaleMode.FIVE };
	}
}
