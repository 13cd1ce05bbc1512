package unnamed;

/**
 * Route target: a width by height tile area at x, y. The search stops on a tile from which an
 * entity of the given size covers part of the area.
 */
public class ObjectBounds {

	int x;
	int y;
	int width;
	int height;

	public boolean matchesAt(int size, int tileX, int tileY, CollisionMap collisionMap, int dummy) {
		// Half-open overlap test. With x 10 and width 2, size 1 matches at tileX 10 and 11 but not
		// at 12.
		return tileX < this.x + this.width && this.x < tileX + size && tileY < this.y + this.height && this.y < tileY + size;
	}
}
