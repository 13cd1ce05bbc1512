package unnamed;

/**
 * Sprite group ids of the interface graphics; the static partnerId goes into website links.
 */
public class Settings {

    /**
     * Static, so every Settings instance shares one value.
     */
    static String partnerId;

    int spriteIndex;
    int miscIndex;
    int paletteIndex;
    int rsIndex;
    int nodeIndex;
    int sharedIndex;
    int nameIndex;
    int spriteSetIndex;
    int resourceIndex;
    int paletteIndex2;
    int modelsIndex;

    /**
     * Reads the eleven sprite group ids, in field order, as unsigned shorts from file 0 of group 0
     * of the defaults archive.
     */
    void apply(CacheGroupLoader archive, byte dummy) {
        // Reads the whole file up front; the buffer's position then moves as each id is read.
        PacketBuffer buffer = new PacketBuffer(archive.getFileDataAt(0, 0, (byte) 1));
        // Order matters: each read takes the next two bytes, so the eleven ids use the first 22
        // bytes. Each id is 0 to 65535.
        this.spriteIndex = buffer.readUnsignedShort(0);
        this.miscIndex = buffer.readUnsignedShort(0);
        this.paletteIndex = buffer.readUnsignedShort(0);
        this.rsIndex = buffer.readUnsignedShort(0);
        this.nodeIndex = buffer.readUnsignedShort(0);
        this.sharedIndex = buffer.readUnsignedShort(0);
        this.nameIndex = buffer.readUnsignedShort(0);
        this.spriteSetIndex = buffer.readUnsignedShort(0);
        this.resourceIndex = buffer.readUnsignedShort(0);
        this.paletteIndex2 = buffer.readUnsignedShort(0);
        this.modelsIndex = buffer.readUnsignedShort(0);
    }

    // The settings as loaded, once the sprites they name are in.
    Settings load(byte dummy) {
        // No loading happens here; the same object is returned.
        return this;
    }
}
