package unnamed;

/**
 * Health bar definition (config group 33): sprites, width, fill step, lifetime and fade.
 */
public class Key2 extends Definition {

	static LruCache cache = new LruCache(64);
	static LruCache spriteCache = new LruCache(64);
	int id;
	/**
	 * Defaults used when an opcode is absent: level and order 255, lifetime 70, width 30.
	 */
	int level = 255;
	int order = 255;
	int step = 1;
	int lifetime = 70;
	/**
	 * -1 until opcode 11 sets a fade time.
	 */
	int fadeTime = -1;
	int frontSpriteId = -1;
	int backSpriteId = -1;
	int width = 30;
	int padding = 0;

	void decode(PacketBuffer buffer, int dummy) {
		for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
			if (opcode == 1) {
				// Opcode 1's short and opcode 6's byte are read only to keep the position.
				buffer.readUnsignedShort(1);
			} else if (opcode == 2) {
				this.level = buffer.readUnsignedByte(953878016);
			} else if (opcode == 3) {
				this.order = buffer.readUnsignedByte(953878016);
			} else if (opcode == 5) {
				this.lifetime = buffer.readUnsignedShort(1);
			} else if (opcode == 6) {
				buffer.readUnsignedByte(953878016);
			} else if (opcode == 7) {
				// -1 here means no sprite; getSprite then returns null.
				this.frontSpriteId = buffer.readSmartOrMinusOne((byte) 0);
			} else if (opcode == 8) {
				this.backSpriteId = buffer.readSmartOrMinusOne((byte) 0);
			} else if (opcode == 11) {
				this.fadeTime = buffer.readUnsignedShort(1);
			} else if (opcode == 14) {
				this.width = buffer.readUnsignedByte(953878016);
			} else if (opcode == 15) {
				this.padding = buffer.readUnsignedByte(953878016);
			}
		}
	}

	Sprite getFrontSprite(int dummy) {
		return getSprite(this.frontSpriteId);
	}

	Sprite getBackSprite(int dummy) {
		return getSprite(this.backSpriteId);
	}

	// Sprites come from the same sprite archive as the hitsplat sprites; a failed load is not cached.
	static Sprite getSprite(int spriteId) {
		// Negative ids return null without touching the cache.
		if (spriteId < 0) {
			return null;
		}
		Sprite sprite = (Sprite) spriteCache.get(spriteId);
		if (sprite == null) {
			sprite = SpriteLoader.loadSprite(ObjectDefinition2.modelArchive, spriteId, 0, 0);
			if (sprite != null) {
				spriteCache.put(sprite, spriteId);
			}
		}
		return sprite;
	}

	// Drops the game connection, if any, without reporting anything to the server; the session's
	// unsaved client variables go with it.
	static void prepareModeChange(byte dummy) {
		HttpMethod.cacheLoader.clearTransient(0);
		// Without a socket there is nothing to close, and the writer is left as it is.
		StreamConnection socket = client.packetWriter.getSocket((byte) 0);
		if (socket != null) {
			socket.close((byte) 0);
			// The writer is cleared only after its socket is closed.
			client.packetWriter.clear((byte) 0);
		}
	}

	// Logs out at once: the connection is dropped and the client returns to the login screen.
	static void flushKeys(byte dummy) {
		prepareModeChange(dummy);
		GameStateControl.setState(10, 0);
	}
}
