package unnamed;

public class CameraDZ {

	// Half the z span of the mouse pick ray.
	static int dirZ;
}
