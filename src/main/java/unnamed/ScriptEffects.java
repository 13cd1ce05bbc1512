package unnamed;

public class ScriptEffects {

	/**
	 * Queues a sound effect heard everywhere (key 0) in the same queue as area sounds, when sound
	 * effects are not muted.
	 */
	static void trigger(int soundId, int loops, int delay, byte unused) {
		// Once 50 sounds are queued, more are dropped; a soundId of -1 queues nothing.
		if (ClientUi.settings.getColorB(0) != 0 && soundId != -1 && client.tempCount < 50) {
			client.tempIds[client.tempCount] = soundId;
			client.tempTypes[client.tempCount] = loops;
			client.tempValues[client.tempCount] = delay;
			client.tempNames[client.tempCount] = null;
			client.tempKeys[client.tempCount] = 0;
			++client.tempCount;
		}
	}
}
