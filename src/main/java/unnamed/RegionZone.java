/*
 * Maps tiles between two rectangles. The source is built from regionX/regionY with chunk ranges
 * chunkX..maxChunkX and chunkY..maxChunkY. The destination is built from baseY/chunkZ with chunk
 * ranges localX..minX and localY..maxY, on planes plane through plane+planeSpan−1. writeTo must
 * fill the fields before any test or mapping. isReady tests the source and createHandle shifts a
 * source tile to the destination; checkRange tests the destination and readArray shifts back, so
 * the two mappings invert each other.
 */
package unnamed;

/**
 * Describes a spatial zone that maps a tile area onto a local tile grid.
 * <p>
 * The zone covers a rectangular tile area defined by plane and chunk/region coordinates
 * and can convert, map, and test tile positions relative to that area.
 */
public class RegionZone implements FrameSink {

    int minX;
    int baseY;
    int planeSpan;
    int regionX;
    int regionY;
    int localX;
    int localY;
    int maxChunkX;
    int chunkZ;
    int chunkX;
    int chunkY;
    int plane;
    int maxChunkY;
    int maxY;

    @Override
    public void apply(Loc block, int ignored) {
        // Pulls block's maxX down to regionX and its minX up to regionX, and does the same for Y
        // with regionY. For example, minX 10 and maxX 60 with regionX 50 both become 50.
        if (block.maxX > regionX) {
            block.maxX = regionX;
        }

        if (block.minX < regionX) {
            block.minX = regionX;
        }

        if (block.maxY > regionY) {
            block.maxY = regionY;
        }

        if (block.minY < regionY) {
            block.minY = regionY;
        }

    }

    @Override
    public boolean checkRange(int z, int worldX, int worldY, int ignored) {
        if (z >= this.plane && z < this.plane + this.planeSpan) {
            // Each edge is region×64 plus chunk×8, and the +7 makes the last tile of the upper
            // chunk inclusive.
            return worldX >= (this.localX << 3) + (this.baseY << 6) && worldX <= (this.minX << 3) + (this.baseY << 6) + 7 && worldY >= (this.localY << 3) + (this.chunkZ << 6) && worldY <= (this.maxY << 3) + (this.chunkZ << 6) + 7;
        } else {
            return false;
        }
    }

    @Override
    public TilePoint createHandle(int worldX, int worldY, int ignored) {
        if (!this.isReady(worldX, worldY, 1463153812)) {
            return null;
        } else {
            // Subtracts the source origin and adds the destination origin. With regionX 50, chunkX
            // 2, baseY 40 and localX 1, worldX 3220 maps to 3220 − 3216 + 2568 = 2572.
            int mappedX = this.baseY * 64 - this.regionX * 64 + worldX + (this.localX * 8 - this.chunkX * 8);
            int mappedY = worldY + (this.chunkZ * 64 - this.regionY * 64) + (this.localY * 8 - this.chunkY * 8);
            return new TilePoint(this.plane, mappedX, mappedY);
        }
    }

    @Override
    public void writeTo(PacketBuffer buffer, int ignored) {
        // The read order is the wire layout. onRead runs only after every field is set, and it
        // does nothing in this class.
        this.plane = buffer.readUnsignedByte(953878016);
        this.planeSpan = buffer.readUnsignedByte(953878016);
        this.baseY = buffer.readUnsignedShort(709752145);
        this.localX = buffer.readUnsignedByte(953878016);
        this.minX = buffer.readUnsignedByte(953878016);
        this.chunkZ = buffer.readUnsignedShort(1857822883);
        this.localY = buffer.readUnsignedByte(953878016);
        this.maxY = buffer.readUnsignedByte(953878016);
        this.regionX = buffer.readUnsignedShort(1680436847);
        this.chunkX = buffer.readUnsignedByte(953878016);
        this.maxChunkX = buffer.readUnsignedByte(953878016);
        this.regionY = buffer.readUnsignedShort(743000793);
        this.chunkY = buffer.readUnsignedByte(953878016);
        this.maxChunkY = buffer.readUnsignedByte(953878016);
        this.onRead(808293169);
    }

    void onRead(int ignored) {
    }

    @Override
    public int[] readArray(int z, int worldX, int worldY, int ignored) {
        if (!this.checkRange(z, worldX, worldY, -51847180)) {
            return null;
        } else {
            int[] pos = new int[2];
            // This is the inverse of createHandle: with the same numbers, 2572 maps back to 3220.
            // No plane is returned.
            pos[0] = this.chunkX * 8 - this.localX * 8 + (worldX + (this.regionX * 64 - this.baseY * 64));
            pos[1] = this.chunkY * 8 - this.localY * 8 + (this.regionY * 64 - this.chunkZ * 64 + worldY);
            return pos;
        }
    }

    @Override
    public boolean isReady(int worldX, int worldY, int ignored) {
        return worldX >= (this.chunkX << 3) + (this.regionX << 6) && worldX <= (this.maxChunkX << 3) + (this.regionX << 6) + 7 && worldY >= (this.regionY << 6) + (this.chunkY << 3) && worldY <= (this.maxChunkY << 3) + (this.regionY << 6) + 7;
    }

    RegionZone() {
    }
}
