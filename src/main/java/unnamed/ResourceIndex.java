package unnamed;

public class ResourceIndex extends CacheBase {
    public short slot;
    public int startTimeSeconds;
    public NameHolder keyHolder;

    static void loadCacheIndex(byte[] data, int dummy) {
        PacketBuffer packet = new PacketBuffer(data);
        // The entry count is stored in the last two bytes of the data.
        packet.position = data.length - 2;
        ResourceCount.count = packet.readUnsignedShort(1045508155);

        ResourceCount.ids = new int[ResourceCount.count];
        ResourceValues.values = new int[ResourceCount.count];
        ResourceWidths.widths = new int[ResourceCount.count];
        ResourceHeights.heights = new int[ResourceCount.count];
        ResourceData.pixelData = new byte[ResourceCount.count][];

        // The header starts 7 bytes plus 8 bytes per entry before the end: four shorts per entry,
        // plus two shorts and a byte, plus the trailing count. For example, 10 entries with 100
        // bytes of data puts it at 100 - 7 - 80 = 13.
        packet.position = data.length - 7 - ResourceCount.count * 8;
        ResourceCount.baseWidth = packet.readUnsignedShort(1181597062);
        ResourceCount.baseHeight = packet.readUnsignedShort(1685593634);
        // The byte stores the archive count minus one, so it ranges from 1 to 256.
        int archiveCount = (packet.readUnsignedByte(953878016) & 0xFF) + 1;

        for (int i = 0; i < ResourceCount.count; i++) {
            ResourceCount.ids[i] = packet.readUnsignedShort(289166419);
        }
        for (int i = 0; i < ResourceCount.count; i++) {
            ResourceValues.values[i] = packet.readUnsignedShort(511342927);
        }
        for (int i = 0; i < ResourceCount.count; i++) {
            ResourceWidths.widths[i] = packet.readUnsignedShort(1200760704);
        }
        for (int i = 0; i < ResourceCount.count; i++) {
            ResourceHeights.heights[i] = packet.readUnsignedShort(1240082716);
        }

        // The archive ids are three bytes each and sit just before the header; index 0 is never
        // read and stays 0.
        packet.position = data.length - 7 - ResourceCount.count * 8 - (archiveCount - 1) * 3;
        ArchiveTable.archiveIds = new int[archiveCount];
        for (int i = 1; i < archiveCount; i++) {
            ArchiveTable.archiveIds[i] = packet.readUnsignedMediumMixed(1835533216);
            if (ArchiveTable.archiveIds[i] == 0) {
                // A stored zero is raised to 1, so ids from index 1 onward are never 0.
                ArchiveTable.archiveIds[i] = 1;
            }
        }

        // Pixel data is read from the start, in entry order.
        packet.position = 0;
        for (int i = 0; i < ResourceCount.count; i++) {
            int w = ResourceWidths.widths[i];
            int h = ResourceHeights.heights[i];
            int size = w * h;
            byte[] pixels = new byte[size];
            ResourceData.pixelData[i] = pixels;
            // Format 0 stores pixels row by row; format 1 stores them column by column. Any other
            // format leaves the pixel array all zero.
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
        if (ClientUi.loginPanel.isActive((short) 6059)) {
            // While the login panel is active, the text is shown as one '*' per character.
            text = WidgetHelper.repeat('*', ResourceLoader.text.length(), 133560388);
        } else {
            text = ResourceLoader.text;
        }
        return text;
    }

    ResourceIndex(NameHolder keyHolder, int slot) {
        // Stores the creation time in whole seconds.
        startTimeSeconds = (int) (Clock.now(-1867500284) / 1000L);
        this.keyHolder = keyHolder;
        this.slot = (short) slot;
    }
}
