package unnamed;

/**
 * Static holder of one audio flag, which is false until something sets it.
 */
public class AudioConfig {
	// Flag of the requested music track.
	static boolean enabled;
}
