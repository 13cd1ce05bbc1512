/*
 * Holds six integers for a source rectangle and its offsets, and provides two static helpers. One
 * sets client.restricted from the tile of RequestHeaders.sharedList. The other builds a Sprite
 * array from static size, offset and palette-index tables.
 */
package unnamed;

public class Bounds
{
	int sourceX;
	int sourceY;
	int width;
	int offsetX;
	int offsetY;
	int height;

	static final void updateRegionFlag(int flag, int dummy1, int dummy2, int dummy3, int dummy4) {
		client.restricted = 0;
		// Scene coordinates are shifted right by 7 to give tiles, then the base offsets are added;
		// every bound below is inclusive.
		int worldX = (RequestHeaders.sharedList.sceneX >> 7) + TextField.counter;
		int worldY = (RequestHeaders.sharedList.sceneY >> 7) + client.baseY;
		if (worldX >= 3053 && worldX <= 3156 && worldY >= 3056 && worldY <= 3136) {
			client.restricted = 1;
		}

		if (worldX >= 3072 && worldX <= 3118 && worldY >= 9492 && worldY <= 9535) {
			client.restricted = 1;
		}

		// A part of the first area is excluded again
		if (client.restricted == 1 && worldX >= 3139 && worldX <= 3199 && worldY >= 3008 && worldY <= 3062) {
			client.restricted = 0;
		}

	}

	/**
	 * Returns null when the group cannot be loaded yet, otherwise one sprite per entry in
	 * SpriteRegistry.count.
	 */
	public static Sprite[] loadSprites(CacheArchive source, int archiveId, int groupId, int dummy) {
		// Static tables are read only after loadIfPresent returns true, and
		// CacheClearer.clearCaches runs only after every sprite has been copied out of them.
		if (!PacketBuffer.loadIfPresent(source, archiveId, groupId, -1720458147)) {
			return null;
		} else {
			Sprite[] sprites = new Sprite[SpriteRegistry.count];

			for (int i = 0; i < SpriteRegistry.count; ++i) {
				sprites[i] = new Sprite();
				sprites[i].maxWidth = SpriteRegistry.offsetX;
				sprites[i].maxHeight = SpriteRegistry.offsetY;
				sprites[i].offsetX = SpriteRegistry.palettes[i];
				sprites[i].offsetY = HitTester.tileCosts[i];
				sprites[i].width = ResourceWidths.indexes[i];
				sprites[i].height = ResourceHeights.heights[i];
				// Example: a 4 by 3 sprite has 12 pixels, each an index byte mapped to a colour
				// through CacheClearer.regionIndices.
				int totalPixels = sprites[i].width * sprites[i].height;
				byte[] indices = FlagAttribute.bytePages[i];
				sprites[i].pixels = new int[totalPixels];

				// Palette indices are unsigned bytes
				for (int j = 0; j < totalPixels; ++j) {
					sprites[i].pixels[j] = CacheClearer.regionIndices[indices[j] & 255];
				}
			}

			CacheClearer.clearCaches((byte)-17);
			return sprites;
		}
	}

	/**
	 * Parameter order differs from field order: height comes second and width third.
	 */
	Bounds(int srcX, int height, int width, int srcY, int offsetX, int offsetY) {
		this.sourceX = srcX;
		this.height = height;
		this.width = width;
		this.sourceY = srcY;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
}
