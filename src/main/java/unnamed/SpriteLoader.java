/*
 * The two static loadSprite methods turn an archive entry into a Sprite. The name form resolves
 * group and file ids and calls the id form. The id form asks PacketBuffer.loadIfPresent to decode
 * the entry into shared static arrays, copies the first frame's size, offsets and palette-mapped
 * pixels into a new Sprite, then clears those arrays. The instance fields are fixed-size working
 * buffers and tables: a 4096-byte window, 18002-byte buffers and six 258-entry tables.
 */
package unnamed;

public final class SpriteLoader {

    byte[] sourceBytes;
    byte[] outBuffer;
    byte lastByte;
    int readPos;
    int outCount;
    int bitBuffer;
    int bitPos;
    int state;
    int runLength;
    int runIndex;
    int checksum;
    final int windowSize = 4096;
    final int groupLength = 50;
    final int codeBits = 16;
    final int maxLength = 258;
    byte[] window = new byte[4096];
    byte[] ring = new byte[18002];
    byte[] scratch = new byte[18002];
    int ringPos;
    final int bufferCapacity = 18002;
    int[] counts = new int[256];
    int[] offsets = new int[257];
    boolean[] seen = new boolean[256];
    byte[] symbols = new byte[256];
    int[] rowSums = new int[16];
    boolean[] flags = new boolean[16];
    int blockSize;
    int carry;
    final int maxTables = 6;
    byte[][] tableLengths = new byte[6][258];
    int[][] tableCodes = new int[6][258];
    int[][] tableLimits = new int[6][258];
    int[][] tablePerms = new int[6][258];
    int[] tableMinLens = new int[6];
    int totalBits;
    int tableIndex;
    int groupIndex;
    int symbolCount;

    SpriteLoader() {
        readPos = 0;
        bitBuffer = 0;
    }

    // Looks the group and file up by name; null when they are not loaded.
    public static Sprite loadSprite(CacheArchive archive, String group, String file, int unused) {
        int groupId = archive.getGroupId(group, (byte) 1);
        return loadSprite(archive, groupId, archive.getFileIdIn(groupId, file, 1595543977), unused);
    }

    // Builds a sprite from the first frame left in the shared decode buffers.
    public static Sprite loadSprite(CacheArchive archive, int group, int file, int unused) {
        // Null when the entry is absent; the shared arrays are then neither read nor cleared.
        if (!PacketBuffer.loadIfPresent(archive, group, file, -1823844801)) {
            return null;
        }

        Sprite sprite = new Sprite();
        sprite.maxWidth = SpriteRegistry.offsetX;
        sprite.maxHeight = SpriteRegistry.offsetY;
        // Each value is taken from index 0 of its shared array, the first frame.
        sprite.offsetX = SpriteRegistry.palettes[0];
        sprite.offsetY = HitTester.tileCosts[0];
        sprite.width = ResourceWidths.indexes[0];
        sprite.height = ResourceHeights.heights[0];
        int pixelCount = sprite.width * sprite.height;
        byte[] indices = FlagAttribute.bytePages[0];
        sprite.pixels = new int[pixelCount];

        for (int index = 0; index < pixelCount; index++) {
            // Each byte is read unsigned, so -1 selects entry 255 of CacheClearer.regionIndices.
            sprite.pixels[index] = CacheClearer.regionIndices[indices[index] & 0xff];
        }

        // The sprite owns its new pixel array, so the shared buffers can be cleared.
        CacheClearer.clearCaches((byte) -4);
        return sprite;
    }

}
