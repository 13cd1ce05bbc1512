package unnamed;

public class Database {
	// The camera's target y, which moveCameraTo heads for.
	static int cameraTargetY;
}
