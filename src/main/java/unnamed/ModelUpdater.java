package unnamed;

public class ModelUpdater {

	static int cameraTargetPitch;

	/**
	 * The game options a script may read or set (CacheUtil ops 3200 to 3215).
	 */
	static Precedence[] precedences(int dummy) {
		// A new array on each call: NONE first, then levels 1 to 4.
		return new Precedence[] { Precedence.NONE, Precedence.LEVEL_1, Precedence.LEVEL_2, Precedence.LEVEL_3,
				Precedence.LEVEL_4 };
	}
}
