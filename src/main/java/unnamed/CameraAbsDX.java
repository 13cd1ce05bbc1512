package unnamed;

/**
 * Each field here has its own unrelated use; see its comment.
 */
public class CameraAbsDX {

	// Absolute x direction of the mouse pick ray.
	static int absDirX;
	// Extra byte-buffer size classes of ByteArrayPool, parallel to HttpMethod.frames.
	static int[] sizes;
}
