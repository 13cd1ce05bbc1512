package unnamed;

public class CameraMotion {

	// Extra step of a scripted camera move.
	static int moveStep;
}
