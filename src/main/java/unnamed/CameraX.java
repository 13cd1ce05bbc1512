package unnamed;

public class CameraX {

	// Centre x of the mouse pick ray.
	static int rayOriginX;
	static Opcodes pendingBuffer;
	// Cache index 9 (textures).
	static CacheGroupLoader modelArchive;
}
