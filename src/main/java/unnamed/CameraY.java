package unnamed;

public class CameraY {

	// Centre y of the mouse pick ray.
	static int rayOriginY;

	// Adds a tag found under the mouse; a tag equal to the previous one is not added twice.
	static void addPickedTag(long tag) {
		if (Camera.tagCount > 0 && Camera.tags[Camera.tagCount - 1] == tag) {
			return;
		}
		if (Camera.tagCount < Camera.tags.length) {
			Camera.tags[Camera.tagCount++] = tag;
		}
	}
}
