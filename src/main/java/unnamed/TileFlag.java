package unnamed;

/**
 * One location on a world-map tile: its id, shape type and rotation.
 */
public class TileFlag {

	final int objectId;
	final int type;
	final int rotation;

	TileFlag(int objectId, int type, int rotation) {
		this.objectId = objectId;
		this.type = type;
		this.rotation = rotation;
	}
}
