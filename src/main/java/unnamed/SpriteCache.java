package unnamed;

public class SpriteCache {

	// World-map element definitions (config group 35).
	static ClientState2[] sprites;

	/**
	 * Ground height at a point in 128-unit tiles, interpolated between the four corners. A tile
	 * under a bridge (flag 2 on plane 1) takes the heights of the plane above.
	 */
	static int getHeight(int x, int y, int plane, int dummy) {
		// Coordinates are in 1/128 of a tile; outside the 104×104 area the height is 0.
		int tileX = x >> 7;
		int tileY = y >> 7;
		if (tileX < 0 || tileY < 0 || tileX > 103 || tileY > 103) {
			return 0;
		}
		int level = plane;
		// The bridge flag is always read on plane 1; plane 3 is never raised.
		if (level < 3 && (TileData.renderFlags[1][tileX][tileY] & 2) == 2) {
			level++;
		}
		int fracX = x & 127;
		int fracY = y & 127;
		int[][] heights = TileData.heights[level];
		// The shift applies to the sum: fracX 32 weighs the west corner 3/4 and the east 1/4.
		int south = heights[tileX][tileY] * (128 - fracX) + heights[tileX + 1][tileY] * fracX >> 7;
		int north = heights[tileX][tileY + 1] * (128 - fracX) + heights[tileX + 1][tileY + 1] * fracX >> 7;
		return south * (128 - fracY) + north * fracY >> 7;
	}
}
