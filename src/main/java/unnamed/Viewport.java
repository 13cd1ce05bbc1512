/*
 * Writes an x, y pair and a 1x1 size into the shared client.sharedBounds and returns that same
 * object.
 */
package unnamed;

public class Viewport {
	static {
		Math.sqrt(8192.0);
	}

	static ObjectBounds setViewport(final int cacheOptions, final int width, final int height) {
		client.sharedBounds.x = cacheOptions;
		client.sharedBounds.y = width;
		client.sharedBounds.width = 1;
		client.sharedBounds.height = 1;
		return client.sharedBounds;
	}
}
