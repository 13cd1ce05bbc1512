package unnamed;

/**
 * Paints world-map tiles of one size, split between underlay and overlay colour by the overlay's
 * shape and rotation. reset builds a mask per shape and rotation.
 */
public class Canvas2 {

	/**
	 * Overlay outlines as (u, v) points in half tiles, u to the right and v upwards: 0 full, then
	 * halves, corners, quarters and wedges.
	 */
	static final int[][] SHAPES = {
		{0, 0, 2, 0, 2, 2, 0, 2},
		{0, 0, 2, 2, 0, 2},
		{0, 1, 1, 2, 0, 2},
		{0, 0, 2, 0, 2, 1, 1, 2, 0, 2},
		{0, 0, 1, 0, 1, 2, 0, 2},
		{0, 1, 1, 1, 1, 2, 0, 2},
		{0, 0, 2, 0, 2, 1, 1, 1, 1, 2, 0, 2},
		{0, 0, 1, 0, 2, 2, 0, 2},
		{0, 0, 2, 1, 2, 2, 0, 2},
		{0, 1, 2, 2, 0, 2},
		{0, 0, 1, 2, 0, 2},
		{0, 1, 1, 0, 2, 0, 2, 2, 0, 2},
		{0, 0, 2, 0, 2, 2, 1, 2, 0, 1},
	};

	/**
	 * Tile side in pixels; each mask holds size * size flags, row by row.
	 */
	final int size;
	boolean[][][] masks;

	Canvas2(int size) {
		this.size = size;
	}

	/**
	 * Masks fit this size only, so reset must run before drawTile.
	 */
	void reset(int dummy) {
		this.masks = new boolean[SHAPES.length][4][this.size * this.size];
		for (int shape = 0; shape < SHAPES.length; shape++) {
			for (int rotation = 0; rotation < 4; rotation++) {
				// The clone keeps SHAPES unchanged while the points are rotated.
				int[] points = SHAPES[shape].clone();
				// Each quarter turn is clockwise: (u, v) becomes (v, 2 - u).
				for (int turn = 0; turn < rotation; turn++) {
					for (int i = 0; i < points.length; i += 2) {
						int u = points[i];
						points[i] = points[i + 1];
						points[i + 1] = 2 - u;
					}
				}
				for (int py = 0; py < this.size; py++) {
					for (int px = 0; px < this.size; px++) {
						// Pixel centres in half tiles; screen rows run downwards.
						float u = (px + 0.5F) * 2.0F / this.size;
						float v = 2.0F - (py + 0.5F) * 2.0F / this.size;
						this.masks[shape][rotation][px + py * this.size] = inside(points, u, v);
					}
				}
			}
		}
	}

	static boolean inside(int[] points, float u, float v) {
		boolean in = false;
		// Even-odd test: each edge crossed by the horizontal line through v, to the right of u,
		// flips the result.
		for (int i = 0, j = points.length - 2; i < points.length; j = i, i += 2) {
			// The first test skips horizontal edges, so the division never has a zero divisor.
			if (points[i + 1] > v != points[j + 1] > v && u < (points[j] - points[i]) * (v - points[i + 1]) / (points[j + 1] - points[i + 1]) + points[i]) {
				in = !in;
			}
		}
		return in;
	}

	// Shapes outside the table are drawn as full overlay.
	void drawTile(int x, int y, int underlay, int overlay, int width, int height, int shape, int rotation, int dummy) {
		// Masks exist only for this size, so other sizes fall back to a plain fill.
		if (shape < 0 || shape >= SHAPES.length || width != this.size || height != this.size) {
			Draw2D.fillRect(x, y, width, height, overlay);
			return;
		}
		// rotation & 3 wraps any rotation into 0 to 3.
		boolean[] mask = this.masks[shape][rotation & 3];
		for (int py = 0; py < height; py++) {
			int row = y + py;
			// Pixels outside the clip rectangle are skipped, not wrapped.
			if (row < Draw2D.clipTop || row >= Draw2D.clipBottom) {
				continue;
			}
			for (int px = 0; px < width; px++) {
				int column = x + px;
				if (column >= Draw2D.clipLeft && column < Draw2D.clipRight) {
					Draw2D.pixels[column + row * Draw2D.width] = mask[px + py * width] ? overlay : underlay;
				}
			}
		}
	}
}
