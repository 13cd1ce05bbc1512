package unnamed;

/**
 * The queue of sound effects to play, at most 50, counted by client.queuedCount. A location of 0
 * plays everywhere; otherwise it packs the tile x and y and the range in tiles.
 */
public class ScriptEffects {
	static int[] ids = new int[50];
	static int[] loops = new int[50];
	static int[] delays = new int[50];
	static int[] locations = new int[50];

	// Queues a sound effect heard everywhere, when sound effects are not muted.
	static void trigger(int soundId, int loopCount, int delay, byte unused) {
		if (ClientUi.settings.getColorB(0) != 0 && soundId != -1 && client.queuedCount < 50) {
			add(soundId, loopCount, delay, 0);
		}
	}

	// Queues a sound packed as id << 8 | loops << 4 | range, heard around fine position x, y.
	static void enqueue(int packed, int x, int y, int unused) {
		add(packed >> 8, packed >> 4 & 7, 0, (x >> 7 << 16) + (y >> 7 << 8) + (packed & 15));
	}

	static void add(int soundId, int loopCount, int delay, int location) {
		ids[client.queuedCount] = soundId;
		loops[client.queuedCount] = loopCount;
		delays[client.queuedCount] = delay;
		locations[client.queuedCount] = location;
		++client.queuedCount;
	}
}
