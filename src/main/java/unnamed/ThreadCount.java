package unnamed;

public class ThreadCount {

	/**
	 * Number of worker threads background decoding is split over.
	 */
	static int value = Runtime.getRuntime().availableProcessors();

	/**
	 * Value kind per script type id: 1 int, 2 string, 3 long.
	 */
	static int[] codes;

	/**
	 * Queues an animation-frame sound at fine position x, y, the same way the zone packet queues
	 * an area sound: sound packs the id above bit 8, the loop count in bits 4 to 6 and the range
	 * in the low 4 bits.
	 */
	static void enqueue(int sound, int x, int y, int dummy) {
		client.tempIds[client.tempCount] = sound >> 8;
		client.tempTypes[client.tempCount] = sound >> 4 & 7;
		client.tempValues[client.tempCount] = 0;
		client.tempNames[client.tempCount] = null;
		// Tile y goes in bits 8 to 15, tile x from bit 16; e.g. x 640, y 384, range 5 packs to
		// 328453.
		client.tempKeys[client.tempCount] = ((y >> 7) << 8) + ((x >> 7) << 16) + (sound & 15);
		++client.tempCount;
	}
}
