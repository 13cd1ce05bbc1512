package unnamed;

/**
 * Wall shape types of locations: a straight wall, an L-shaped corner wall, a corner pillar and a
 * diagonal wall.
 */
public class OverlayTypes {

	/**
	 * The ids 0, 2, 3 and 9 are not contiguous, so compare types by id.
	 */
	static final OverlayTypes wall = new OverlayTypes(0);
	static final OverlayTypes wallCorner = new OverlayTypes(2);
	static final OverlayTypes wallPillar = new OverlayTypes(3);
	static final OverlayTypes wallDiagonal = new OverlayTypes(9);
	/**
	 * Mutable. Starts as the straight wall.
	 */
	static OverlayTypes current = wall;

	final int id;

	OverlayTypes(int id) {
		this.id = id;
	}
}
