package unnamed;

public class TimerConfig {
	// Fade length of a requested music track, in samples.
	static int timeoutMs;

	// Sound effect volume, clamped to 0..127.
	static void setVolume(int volume, int unused) {
		ClientUi.settings.setColorB(Math.min(Math.max(volume, 0), 127), (byte) 0);
	}
}
