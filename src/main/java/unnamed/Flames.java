package unnamed;

/**
 * The animated flames beside the login screen: a 128-pixel-wide strip of fire whose heat rises
 * and cools one row per step, stepped once per client cycle and drawn over the raster's clip.
 */
public class Flames {
	static final int WIDTH = 128;
	int[] heat;
	int rows;
	int lastCycle = -1;
	final java.util.Random random = new java.util.Random();

	void draw(int x, int cycle, int unused) {
		int rows = Draw2D.clipBottom - Draw2D.clipTop;
		if (rows <= 0) {
			return;
		}
		// The buffer is remade when the clip height changes, and the old heat is lost.
		if (this.heat == null || this.rows != rows) {
			this.heat = new int[WIDTH * rows];
			this.rows = rows;
		}
		// Heat moves only once per cycle, so several draws in one cycle show the same flames.
		if (cycle != this.lastCycle) {
			this.lastCycle = cycle;
			int[] heat = this.heat;
			for (int i = 0; i < WIDTH; ++i) {
				heat[(rows - 1) * WIDTH + i] = this.random.nextInt(256);
			}
			for (int y = 0; y < rows - 1; ++y) {
				for (int i = 0; i < WIDTH; ++i) {
					int below = (y + 1) * WIDTH;
					// Rows are updated top down, so each reads the row below from the last step:
					// the heat rises one row per step. Three cells of 100 give (400 >> 2) - 3 =
					// 97.
					int sum = heat[below + i] * 2 + heat[below + Math.max(i - 1, 0)] + heat[below + Math.min(i + 1, WIDTH - 1)];
					heat[y * WIDTH + i] = Math.max(0, (sum >> 2) - 3);
				}
			}
		}
		for (int y = 0; y < rows; ++y) {
			for (int i = 0; i < WIDTH; ++i) {
				int px = x + i;
				int value = this.heat[y * WIDTH + i];
				// Columns outside the clip are skipped but still simulated.
				if (value > 0 && px >= Draw2D.clipLeft && px < Draw2D.clipRight) {
					// Red first, then yellow as the heat rises.
					Draw2D.pixels[(Draw2D.clipTop + y) * Draw2D.width + px] = Math.min(255, value * 2) << 16 | Math.min(255, value) << 8;
				}
			}
		}
	}
}
