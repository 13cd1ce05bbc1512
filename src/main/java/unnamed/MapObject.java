package unnamed;

/**
 * An element drawn on the world map. source is the game tile it stands for (null when it has none)
 * and location its tile on the map; screenX and screenY are set each time it is drawn.
 */
public abstract class MapObject {

	final TilePoint source;
	final TilePoint location;
	int screenX;
	int screenY;

	MapObject(TilePoint source, TilePoint location) {
		this.source = source;
		this.location = location;
	}

	public abstract int getItemId(int dummy);

	abstract Label getLabel(int dummy);

	abstract int getWidth(byte dummy);

	abstract int getHeight(int dummy);

	boolean isVisible(byte dummy) {
		// Visibility follows the enabled flag of the cache entry for this element's item id.
		return Cache.get(this.getItemId(1893944582), -2007361782).enabled;
	}

	// Only elements that stand for a game tile can be looked up by it.
	boolean isInteractive(byte dummy) {
		return this.source != null;
	}

	int getLocKey(int dummy) {
		// Valid only when isInteractive is true; a null source throws here.
		return this.source.encode(0);
	}

	// The element is centred on its screen position.
	boolean contains(int x, int y, int dummy) {
		// Integer halves: a width of 7 gives 3, so x from screenX - 3 to screenX + 3 counts, both
		// ends included.
		int halfWidth = this.getWidth((byte) 0) / 2;
		int halfHeight = this.getHeight(0) / 2;
		return x >= this.screenX - halfWidth && x <= this.screenX + halfWidth && y >= this.screenY - halfHeight && y <= this.screenY + halfHeight;
	}
}
