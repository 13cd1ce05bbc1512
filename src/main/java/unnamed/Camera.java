package unnamed;

// Mouse-pick state of the 3D view: the point tested, the tags found under it and the ray centre depth.
public class Camera {

	static boolean pickingEnabled = false;
	// While set, the pick ray keeps its last values.
	static boolean frozen = false;
	static int mouseX = 0;
	static int mouseY = 0;
	static int rayOriginZ;
	/**
	 * Fixed at 1000 entries; CameraY.addPickedTag drops any tag past that.
	 */
	static long[] tags = new long[1000];
	static int tagCount = 0;
	// Camera focus (Priority.resetViewport).
	static int viewX;
	static int viewY;
	static boolean dirty;
	static int elapsed;
	static boolean locked;
	static boolean active;
	static int ticks;
	static long[] longStack = new long[1000];
	static int longStackSize = 0;

	// Sets the repeat rate and initial delay of one key-bound option of a widget (index 10 is the default).
	static void setKeyTrigger(ScriptState widget, int index, int repeatRate, int initialDelay, int unused) {
		// Both arrays are created together with 11 slots, so one null check covers both and index
		// must be 0 to 10.
		if (widget.keyRepeatRates == null) {
			widget.keyRepeatRates = new int[11];
			widget.keyInitialDelays = new int[11];
		}
		widget.keyRepeatRates[index] = repeatRate;
		widget.keyInitialDelays[index] = initialDelay;
	}
}
