package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rendered world-map regions by region and tile size; the least recently used is dropped once
 * more than 100 are held.
 */
public class RegionSprites {

	/**
	 * Access order makes a get count as a use, so the entry dropped when a 101st is put is the
	 * least recently used.
	 */
	static final LinkedHashMap<Long, Sprite> sprites = new LinkedHashMap<Long, Sprite>(16, 0.75F, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, Sprite> eldest) {
			return this.size() > 100;
		}
	};

	static long key(int regionX, int regionY, int tileSize) {
		// Keys stay distinct only while regionX and regionY fit in 0..65535.
		return (long) tileSize << 32 | (long) regionX << 16 | regionY;
	}

	static Sprite get(int regionX, int regionY, int tileSize, int dummy) {
		return sprites.get(key(regionX, regionY, tileSize));
	}

	static void put(Sprite sprite, int regionX, int regionY, int tileSize, byte dummy) {
		sprites.put(key(regionX, regionY, tileSize), sprite);
	}
}
