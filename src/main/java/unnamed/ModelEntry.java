package unnamed;

/**
 * One texture: its sprite ids, average colour and, while loaded, its square pixels. The pixels
 * can scroll (animation direction 1 down, 2 left, 3 up, 4 right, speed pixels per cycle).
 */
public class ModelEntry extends Node {

	// average colour as a 16-bit HSL value
	int tier;
	boolean transparent;
	int[] ids;
	int refCount;
	int speed;
	int[] colors;
	boolean loaded;
	boolean dirty;

	/**
	 * Fields are read in record order. The skipped bytes must match the layout or every later
	 * field is misread. refCount holds the scroll direction 1 to 4.
	 */
	ModelEntry(PacketBuffer buffer) {
		this.tier = buffer.readUnsignedShort(0);
		this.transparent = buffer.readUnsignedByte(0) == 1;
		int count = buffer.readUnsignedByte(0);
		this.ids = new int[count];
		for (int i = 0; i < count; ++i) {
			this.ids[i] = buffer.readUnsignedShort(0);
		}
		// per-layer blend and combine bytes, then a colour per layer
		if (count > 1) {
			// E.g. 3 sprites skip 4 bytes here and 12 below.
			buffer.position += 2 * (count - 1);
		}
		buffer.position += 4 * count;
		this.refCount = buffer.readUnsignedByte(0);
		this.speed = buffer.readUnsignedByte(0);
	}

	// Builds the pixels at size x size from the sprites; false while a sprite is not yet downloaded.
	boolean isLoadedFor(double brightness, int size, CacheArchive archive) {
		// Every sprite must be ready before any pixels are built, so a texture is never half
		// built.
		for (int i = 0; i < this.ids.length; ++i) {
			if (!archive.isSingleReady(this.ids[i], 0)) {
				return false;
			}
		}
		int[] pixels = new int[size * size];
		for (int i = 0; i < this.ids.length; ++i) {
			// A sprite that does not load is skipped, and its layer leaves the pixels as they are.
			if (!PacketBuffer.loadIfPresent(archive, this.ids[i], 0, 0)) {
				continue;
			}
			ValueTable sprite = new ValueTable();
			// The decoded sprite is held in shared static fields. They are taken here, before
			// CacheClearer.clearCaches is called.
			sprite.fullWidth = SpriteRegistry.offsetX;
			sprite.fullHeight = SpriteRegistry.offsetY;
			sprite.offsetX = SpriteRegistry.palettes[0];
			sprite.offsetY = HitTester.tileCosts[0];
			sprite.croppedWidth = ResourceWidths.indexes[0];
			sprite.croppedHeight = ResourceHeights.heights[0];
			sprite.palette = CacheClearer.regionIndices;
			sprite.pixels = FlagAttribute.bytePages[0];
			CacheClearer.clearCaches((byte) 0);
			sprite.pad();
			int[] palette = new int[sprite.palette.length];
			for (int c = 0; c < palette.length; ++c) {
				int rgb = Rasterizer.adjust(sprite.palette[c], brightness);
				// A pixel left at 0 means no layer wrote it, so a colour that adjusts to 0 is
				// stored as 1 to stay distinct.
				palette[c] = rgb == 0 ? 1 : rgb;
			}
			// sprites are sampled to the texture size, later layers over earlier ones
			for (int y = 0; y < size; ++y) {
				for (int x = 0; x < size; ++x) {
					// Nearest-neighbour sampling; e.g. a 64-wide sprite at size 128 reads each
					// column twice. Index 0 is see-through, and only the first layer of an opaque
					// texture fills it.
					int index = sprite.pixels[y * sprite.fullHeight / size * sprite.fullWidth + x * sprite.fullWidth / size] & 255;
					if (index != 0) {
						pixels[y * size + x] = palette[index];
					} else if (!this.transparent && i == 0) {
						pixels[y * size + x] = palette[0];
					}
				}
			}
		}
		this.colors = pixels;
		this.loaded = true;
		return true;
	}

	// Scrolls the pixels by the distance moved in the given number of cycles.
	void refresh(int cycles) {
		if (this.colors == null) {
			return;
		}
		// colors is square, so its side is the root. shift stays below size; e.g. speed 3 over 50
		// cycles at size 64 is 150 % 64 = 22.
		int size = (int) Math.sqrt((double) this.colors.length);
		int shift = this.speed * cycles % size;
		if (shift == 0) {
			return;
		}
		int[] moved = new int[this.colors.length];
		for (int y = 0; y < size; ++y) {
			for (int x = 0; x < size; ++x) {
				int fromX = x;
				int fromY = y;
				// Adding size before % keeps the index non-negative. Directions other than 1 to 4
				// leave the pixels in place.
				if (this.refCount == 1) {
					fromY = (y - shift + size) % size;
				} else if (this.refCount == 2) {
					fromX = (x + shift) % size;
				} else if (this.refCount == 3) {
					fromY = (y + shift) % size;
				} else if (this.refCount == 4) {
					fromX = (x - shift + size) % size;
				}
				moved[y * size + x] = this.colors[fromY * size + fromX];
			}
		}
		this.colors = moved;
	}

	/**
	 * Drops the pixels and takes the entry out of its list; isLoadedFor builds them again.
	 */
	void unload() {
		this.colors = null;
		this.loaded = false;
		this.unlink();
	}
}
