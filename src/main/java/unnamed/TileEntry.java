package unnamed;

/**
 * A world-map element id and the game tile it stands on.
 */
public class TileEntry {

	final int id;
	/**
	 * Holds the caller's TilePoint itself, whose fields stay mutable.
	 */
	final TilePoint tile;

	TileEntry(int id, TilePoint tile) {
		this.id = id;
		this.tile = tile;
	}

	int getId(int dummy) {
		return this.id;
	}
}
