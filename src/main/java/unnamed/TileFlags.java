package unnamed;

// Scene tag and location shape helpers.
public class TileFlags {

	// Tile x of a scene tag (bits 0-6).
	static int extractX(long tag) {
		// Keeps only bits 0 to 6, so x runs 0 to 127; e.g. tag 300 gives 44.
		return (int) (tag & 127L);
	}

	// Straight walls, wall corners, pillars and diagonal walls.
	static boolean isWall(int type, int unused) {
		return type == OverlayTypes.wall.id || type == OverlayTypes.wallCorner.id || type == OverlayTypes.wallPillar.id || type == OverlayTypes.wallDiagonal.id;
	}
}
