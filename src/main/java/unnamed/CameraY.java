package unnamed;

public class CameraY {

	// Centre y of the mouse pick ray.
	static int rayOriginY;

	// Adds a tag found under the mouse while there is room.
	static void addPickedTag(long tag) {
		// Tags beyond the array's length are dropped.
		if (Camera.tagCount < Camera.tags.length) {
			Camera.tags[Camera.tagCount++] = tag;
		}
	}
}
