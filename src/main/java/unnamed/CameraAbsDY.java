package unnamed;

public class CameraAbsDY {

	// Absolute y direction of the mouse pick ray.
	static int absDirY;
}
