package unnamed;

/**
 * A query for the location in one scene slot (kind 0 wall, 1 wall decoration, 2 object, 3 ground
 * decoration) of a tile, and its result.
 */
public class LocInfo {

	int kind;
	int plane;
	int x;
	int y;
	/**
	 * objectId, objectType and orientation hold the result; the four fields above form the query.
	 */
	int objectId;
	int objectType;
	int orientation;
}
