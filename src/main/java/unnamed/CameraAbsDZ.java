package unnamed;

public class CameraAbsDZ {

	// Absolute z direction of the mouse pick ray.
	static int absDirZ;
	// Cache index 7.
	static CacheGroupLoader modelsArchive;
}
