package unnamed;

/**
 * Tile arrays of the loaded map area (planes 0-3, 104 tiles a side; corner grids 105), and the
 * per-rotation wall and decoration constants used when locations are added to the scene.
 */
public class TileData {

	static int minPlane = 99;
	/**
	 * Starts null; ViewBounds.drawGround draws no ground while it is null.
	 */
	static int[][][] heights;
	/**
	 * The only tile array allocated at class load; the others start null.
	 */
	static byte[][][] renderFlags = new byte[4][104][104];
	static short[][][] underlays;
	static short[][][] overlays;
	static byte[][][] overlayShapes;
	static byte[][][] overlayRotations;
	static int[][] lightness;
	static int[] saturations;
	static int[] luminances;
	static int[] blending;
	static int[] multipliers;
	static byte[][][] shadows;

	// Wall edge flags by rotation: west, north, east, south.
	static final int[] wallFlags = {1, 2, 4, 8};
	// Corner flags by rotation: north-west, north-east, south-east, south-west.
	static final int[] cornerFlags = {16, 32, 64, 128};
	// A wall decoration is pushed off its wall towards the middle of the tile.
	static final int[] decorationOffsetX = {1, 0, -1, 0};
	/**
	 * Rotation 0, a west wall, pushes the decoration +1 in x, into the tile.
	 */
	static final int[] decorationOffsetY = {0, -1, 0, 1};
	// A diagonal decoration is pushed off its corner towards the middle of the tile.
	static final int[] diagonalOffsetX = {1, -1, -1, 1};
	/**
	 * Rotation 0, the north-west corner, pushes +1 in x and -1 in y, towards the middle.
	 */
	static final int[] diagonalOffsetY = {-1, -1, 1, 1};
}
