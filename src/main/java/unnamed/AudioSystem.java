package unnamed;

public class AudioSystem {
	/**
	 * One shared factory, a ClientFactory created when this class loads.
	 */
	static Factory2 factory = new ClientFactory();
	// Number of sound output slots that createTrack may open.
	static int slots;

	// Sets the output rate, stereo or mono, and the number of output slots before any is opened.
	static void initAudio(int rate, boolean stereo, int slots, int unused) {
		StateInitializer.stateFlag = rate;
		SoundSystem.stereo = stereo;
		AudioSystem.slots = slots;
	}
}
