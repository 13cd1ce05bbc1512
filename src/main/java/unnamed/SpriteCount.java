package unnamed;

public class SpriteCount {

	// Number of world-map element definitions (config group 35).
	static int count;

	// The login box opens on the password field once a username is filled in.
	static void update(int dummy) {
		ResourceLoader.focusedField = ResourceLoader.text != null && ResourceLoader.text.length() > 0 ? 1 : 0;
	}

	/**
	 * Like Minimap.drawIcon, but a marker beyond the minimap edge is pulled back onto its rim, so
	 * the direction to the target stays visible.
	 */
	static void drawMarker(int x, int y, int dx, int dy, Sprite marker, BoundedRange mask, int dummy) {
		if (marker == null) {
			return;
		}
		int[] screen = Minimap.toScreen(dx, dy);
		// e.g. a 150×150 mask gives radius 65; a marker 130 away has both offsets halved onto that
		// circle.
		int radius = Math.min(mask.offset, mask.size) / 2 - 10;
		int distance = (int) Math.sqrt((double) (screen[0] * screen[0] + screen[1] * screen[1]));
		// Only divides when distance exceeds radius, so distance is never 0 here.
		if (distance > radius) {
			screen[0] = screen[0] * radius / distance;
			screen[1] = screen[1] * radius / distance;
		}
		// Offsets are taken from the centre of the mask.
		int column = mask.offset / 2 + screen[0];
		int row = mask.size / 2 + screen[1];
		marker.draw(x + column - marker.width / 2, y + row - marker.height / 2);
	}
}
