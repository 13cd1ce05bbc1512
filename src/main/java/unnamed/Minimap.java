package unnamed;

/**
 * Places icons on the minimap. Offsets are in minimap pixels from the local player, x to the east
 * and y to the north, and are turned with the minimap angle the way the map image is.
 */
public class Minimap {

	// Screen offset from the minimap centre.
	static int[] toScreen(int dx, int dy) {
		// A full turn is 2048 units, so 1024 is pi. sin and cos are scaled by 65536; e.g. angle
		// 512 gives sin 65536 and cos 0.
		double angle = (client.minimapAngle & 2047) * Math.PI / 1024.0;
		int sin = (int) (Math.sin(angle) * 65536.0);
		int cos = (int) (Math.cos(angle) * 65536.0);
		int screenX = dx * cos + dy * sin >> 16;
		int screenY = dx * sin - dy * cos >> 16;
		return new int[] {screenX, screenY};
	}

	/**
	 * Each mask row is one run of columns, from starts[row] for lengths[row]; rows outside 0 to
	 * size - 1 are outside.
	 */
	static boolean insideMask(int column, int row, BoundedRange mask) {
		return row >= 0 && row < mask.size && column >= mask.starts[row] && column < mask.starts[row] + mask.lengths[row];
	}

	static void drawIcon(int x, int y, int dx, int dy, Sprite icon, BoundedRange mask, byte dummy) {
		if (icon == null) {
			return;
		}
		int[] screen = toScreen(dx, dy);
		// Offsets are from the mask's centre: offset / 2 across, size / 2 down.
		int column = mask.offset / 2 + screen[0];
		int row = mask.size / 2 + screen[1];
		if (insideMask(column, row, mask)) {
			icon.draw(x + column - icon.width / 2, y + row - icon.height / 2);
		}
	}
}
