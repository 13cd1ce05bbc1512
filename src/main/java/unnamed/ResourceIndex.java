/*
 * Parses one packed byte array into shared static tables. A trailer read from the end gives the
 * item count, two offsets and four per-item tables. A block just before the trailer holds region
 * indices, and each item's pixel bytes follow from offset 0. Also holds a helper that masks text,
 * and a node that records a name holder, a slot and the synced time in seconds at creation.
 */
package unnamed;

public class ResourceIndex extends Node {
    /**
     * Stored as a short, so the constructor's int argument is cut to 16 bits.
     */
    public short slot;
    public int startTimeSeconds;
    public NameHolder keyHolder;

    static void loadCacheIndex(byte[] data, int dummy) {
        PacketBuffer packet = new PacketBuffer(data);
        // The last two bytes hold the item count, and every other offset is computed back from the
        // end using it.
        packet.position = data.length - 2;
        SpriteRegistry.count = packet.readUnsignedShort(1045508155);

        // The tables are sized to the count and replace any earlier ones.
        SpriteRegistry.palettes = new int[SpriteRegistry.count];
        HitTester.tileCosts = new int[SpriteRegistry.count];
        ResourceWidths.indexes = new int[SpriteRegistry.count];
        ResourceHeights.heights = new int[SpriteRegistry.count];
        FlagAttribute.bytePages = new byte[SpriteRegistry.count][];

        // The trailer is count*8 + 7 bytes: two shorts and a byte (5 bytes), four tables of count
        // shorts (count*8), and the 2-byte count; e.g. count 10 puts this position at length - 87.
        packet.position = data.length - 7 - SpriteRegistry.count * 8;
        SpriteRegistry.offsetX = packet.readUnsignedShort(1181597062);
        SpriteRegistry.offsetY = packet.readUnsignedShort(1685593634);
        // Stored as the count minus one, so 0 gives 1 and 255 gives 256; index 0 of the table is
        // never read.
        int archiveCount = (packet.readUnsignedByte(953878016) & 0xFF) + 1;

        for (int i = 0; i < SpriteRegistry.count; i++) {
            SpriteRegistry.palettes[i] = packet.readUnsignedShort(289166419);
        }
        for (int i = 0; i < SpriteRegistry.count; i++) {
            HitTester.tileCosts[i] = packet.readUnsignedShort(511342927);
        }
        for (int i = 0; i < SpriteRegistry.count; i++) {
            ResourceWidths.indexes[i] = packet.readUnsignedShort(1200760704);
        }
        for (int i = 0; i < SpriteRegistry.count; i++) {
            ResourceHeights.heights[i] = packet.readUnsignedShort(1240082716);
        }

        // The region indices are 3 bytes each and sit directly before the trailer.
        packet.position = data.length - 7 - SpriteRegistry.count * 8 - (archiveCount - 1) * 3;
        CacheClearer.regionIndices = new int[archiveCount];
        for (int i = 1; i < archiveCount; i++) {
            CacheClearer.regionIndices[i] = packet.readUnsignedMediumMixed(1835533216);
            // A stored zero becomes 1, so every index from 1 up is nonzero while index 0 stays 0.
            if (CacheClearer.regionIndices[i] == 0) {
                CacheClearer.regionIndices[i] = 1;
            }
        }

        // Each item then has one format byte followed by its w*h pixel bytes.
        packet.position = 0;
        for (int i = 0; i < SpriteRegistry.count; i++) {
            int w = ResourceWidths.indexes[i];
            int h = ResourceHeights.heights[i];
            int size = w * h;
            byte[] pixels = new byte[size];
            FlagAttribute.bytePages[i] = pixels;
            int format = packet.readUnsignedByte(953878016);
            if (format == 0) {
                for (int j = 0; j < size; j++) {
                    pixels[j] = packet.readByte(-1150862532);
                }
            } else if (format == 1) {
                for (int c = 0; c < w; c++) {
                    for (int r = 0; r < h; r++) {
                        pixels[r * w + c] = packet.readByte(432697281);
                    }
                }
            }
        }
    }

    static String maskedText(int dummy) {
        String text;
        // With the setting off, ResourceLoader.text is returned as it is.
        if (ClientUi.settings.isEnabled((short) 6059)) {
            // While the preferences hide the name, the text is shown as one '*' per character.
            text = WidgetHelper.repeat('*', ResourceLoader.text.length(), 133560388);
        } else {
            text = ResourceLoader.text;
        }
        return text;
    }

    ResourceIndex(NameHolder keyHolder, int slot) {
        // Milliseconds are turned into whole seconds by integer division.
        startTimeSeconds = (int) (SlotRegistry.getSyncedTime(-1867500284) / 1000L);
        this.keyHolder = keyHolder;
        this.slot = (short) slot;
    }
}
