package unnamed;

/**
 * A world-map element definition (config group 35): its sprite, label text and category, by id.
 * The statics hold the player's friends and ignore lists and the tag decoding of picked objects.
 */
public class ClientState2 {

	static final FriendSystem playerState = new FriendSystem(Locale.PLAYER_NAME);
	// The sprite archive and the sprites loaded from it.
	static CacheArchive archive;
	/**
	 * Sized for 64 sprites, keyed by sprite id.
	 */
	static LruCache cache = new LruCache(64);

	final int id;
	int spriteId = -1;
	String text;
	int textColour;
	int textSize;
	int category;
	boolean enabled = true;
	PairKey horizontalAlignment = PairKey.first;
	Tier verticalAlignment = Tier.TWO;

	ClientState2(int id) {
		this.id = id;
	}

	/**
	 * The element's sprite, loaded once; null when it has none or it fails to load.
	 */
	Sprite getSprite(boolean unused, int dummy) {
		if (this.spriteId < 0) {
			return null;
		}
		Sprite sprite = (Sprite) cache.get(this.spriteId);
		// A failed load is not cached, so the next call tries again.
		if (sprite == null) {
			sprite = SpriteLoader.loadSprite(archive, this.spriteId, 0, 0);
			if (sprite != null) {
				cache.put(sprite, this.spriteId);
			}
		}
		return sprite;
	}

	// Reads the element's fields in order: sprite (65535 for none), text, colour, text size, category.
	void readSprite(PacketBuffer buffer, int dummy) {
		this.spriteId = buffer.readUnsignedShort(0);
		// 65535 is the unsigned short meaning none; it is stored as -1 so that getSprite returns
		// null.
		if (this.spriteId == 65535) {
			this.spriteId = -1;
		}
		this.text = buffer.readCString(0);
		this.textColour = buffer.readUnsignedMediumMixed(0);
		this.textSize = buffer.readUnsignedByte(0);
		this.category = buffer.readUnsignedShort(0);
	}

	// An element with neither sprite nor text shows nothing, so it is disabled.
	void finish(int dummy) {
		this.enabled = this.spriteId >= 0 || this.text != null && !this.text.isEmpty();
	}

	int getCategory(int dummy) {
		return this.category;
	}

	/**
	 * The tile y packed in bits 7-13 of the tag of picked object slot.
	 */
	static int lookupPlane(int slot, byte dummy) {
		// A tag of 0x3F80 (127 << 7) gives 127, the highest value.
		return (int) (Camera.tags[slot] >>> 7 & 127L);
	}
}
