package unnamed;

public class CameraControl {

	// Moves the camera position one step towards the target: a base step plus a per-mille share of the distance.
	static final void moveCameraTo(int targetX, int targetY, int targetZ, int unused) {
		RenderWriter.counter = step(RenderWriter.counter, targetX);
		ObjectDefinitionComparator.sortPass = step(ObjectDefinitionComparator.sortPass, targetY);
		GameLoader.lastProgress = step(GameLoader.lastProgress, targetZ);
	}

	/**
	 * Steps value towards target and clamps so it never overshoots. With value 0, target 1000,
	 * step 10 and rate 100 the result is 10 + 100 * 1000 / 1000 = 110.
	 */
	static int step(int value, int target) {
		if (value < target) {
			value += Landscape.cameraMoveStep + GroupDecoder.tempCounter * (target - value) / 1000;
			if (value > target) {
				value = target;
			}
		} else if (value > target) {
			value -= Landscape.cameraMoveStep + GroupDecoder.tempCounter * (value - target) / 1000;
			if (value < target) {
				value = target;
			}
		}
		return value;
	}
}
