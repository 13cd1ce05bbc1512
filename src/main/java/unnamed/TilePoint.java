package unnamed;

/**
 * A tile position packed as plane << 28 | x << 14 | y, so x and y range over 0 to 16383.
 */
public class TilePoint {

	public int plane;
	public int x;
	public int y;

	public TilePoint(int plane, int x, int y) {
		this.plane = plane;
		this.x = x;
		this.y = y;
	}

	public TilePoint(int packed) {
		// -1 is the packed form of no tile.
		if (packed == -1) {
			// These encode back to -1, since ORing with -1 gives -1, so no tile round-trips.
			this.plane = -1;
			this.x = -1;
			this.y = -1;
		} else {
			this.plane = packed >> 28 & 3;
			this.x = packed >> 14 & 16383;
			this.y = packed & 16383;
		}
	}

	public int encode(int dummy) {
		// E.g. plane 1, x 3200, y 3200 packs to 320867456.
		return this.plane << 28 | this.x << 14 | this.y;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof TilePoint that)) {
			return false;
		}
		return this.plane == that.plane && this.x == that.x && this.y == that.y;
	}

	@Override
	public int hashCode() {
		return this.encode(0);
	}
}
