package unnamed;

public class CameraDY {

	// Half the y span of the mouse pick ray.
	static int dirY;
}
