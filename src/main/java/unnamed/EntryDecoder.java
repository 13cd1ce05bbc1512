/*
 * Decodes one 8×8-tile block of map data into 64×64 per-plane arrays. readHeader runs first: it
 * checks a leading version byte and stores the block's identity (sizeY, planeCount, chunkX,
 * chunkZ) along with other header values. apply then reads an identity from the data buffer,
 * rejects any mismatch and decodes only that block's 64 tiles. equals and hashCode use the same
 * four identity fields, so decoders can be matched by block. toBytes is a standalone conversion
 * helper.
 */
package unnamed;

public class EntryDecoder extends RegionData {

    int chunkX;
    int chunkY;
    int chunkPlane;
    int chunkZ;

    void readHeader(PacketBuffer buffer, byte ignored) {
        // Both readHeader and apply reject input whose first byte differs from
        // StyleKind.SECONDARY.value by throwing IllegalStateException with an empty message.
        if (buffer.readUnsignedByte(953878016) != StyleKind.SECONDARY.value) {
            throw new IllegalStateException("");
        } else {
            // Fields are filled in the order the header lays them out, so swapping two reads
            // stores values in the wrong fields.
            this.baseX = buffer.readUnsignedByte(953878016);
            this.baseY = buffer.readUnsignedByte(953878016);
            this.planes = buffer.readUnsignedShort(1892296506);
            this.sizeX = buffer.readUnsignedShort(2101284650);
            this.chunkPlane = buffer.readUnsignedByte(953878016);
            this.chunkY = buffer.readUnsignedByte(953878016);
            this.sizeY = buffer.readUnsignedShort(465994674);
            this.planeCount = buffer.readUnsignedShort(1586181252);
            this.chunkX = buffer.readUnsignedByte(953878016);
            this.chunkZ = buffer.readUnsignedByte(953878016);
            this.mapX = buffer.readSmartOrMinusOne((byte) -66);
            this.mapY = buffer.readSmartOrMinusOne((byte) 13);
        }
    }

    @Override
    public int hashCode() {
        // Packs the four identity fields eight bits apart, low to high. For example, sizeY 2,
        // planeCount 3, chunkX 4 and chunkZ 5 give 0x05040302.
        return this.sizeY | this.planeCount << 8 | this.chunkX << 16 | this.chunkZ << 24;
    }

    /**
     * Returns chunkPlane, which readHeader fills from the byte read right after sizeX.
     */
    int getChunkX(int ignored) {
        return this.chunkPlane;
    }

    int getChunkY(byte ignored) {
        return this.chunkX;
    }

    int getChunkZ(byte ignored) {
        return this.chunkZ;
    }

    int getChunkPlane(byte ignored) {
        return this.chunkY;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EntryDecoder that)) {
            return false;
        } else {
            return that.sizeY != this.sizeY ? false : (that.planeCount != this.planeCount ? false : that.chunkX == this.chunkX && this.chunkZ == that.chunkZ);
        }
    }

    EntryDecoder() {
    }

    @Override
    void apply(PacketBuffer buffer, byte ignored) {
        // At most four planes are allocated. A header baseY of 6 becomes 4, and that count sizes
        // every per-plane array below, while shapes always has one layer.
        this.baseY = Math.min(this.baseY, 4);
        this.shapes = new short[1][64][64];
        this.overlayIds = new short[this.baseY][64][64];
        this.overlayRotations = new byte[this.baseY][64][64];
        this.overlayPaths = new byte[this.baseY][64][64];
        this.locations = new TileFlag[this.baseY][64][64][];
        int decodeVersion = buffer.readUnsignedByte(953878016);
        if (StyleKind.SECONDARY.value != decodeVersion) {
            throw new IllegalStateException("");
        } else {
            int sizeY = buffer.readUnsignedByte(953878016);
            int planeCount = buffer.readUnsignedByte(953878016);
            int chunkX = buffer.readUnsignedByte(953878016);
            int chunkZ = buffer.readUnsignedByte(953878016);
            // The data must name the same block the header did.
            if (this.sizeY == sizeY && this.planeCount == planeCount && this.chunkX == chunkX && this.chunkZ == chunkZ) {
                for(int x = 0; x < 8; ++x) {
                    for(int y = 0; y < 8; ++y) {
                        // Tiles land at the block's offset in the 64×64 grid: chunkX 3 and chunkZ
                        // 5 decode x 24–31 and y 40–47.
                        this.decode(x + this.chunkX * 8, this.chunkZ * 8 + y, buffer, (byte) 92);
                    }
                }

            } else {
                throw new IllegalStateException("");
            }
        }
    }

    /**
     * Returns null for null. A byte array comes back as a fresh copy when copy is true and as the
     * same array otherwise. A ByteBufferEntry yields its bytes, and any other type throws
     * IllegalArgumentException.
     */
    public static byte[] toBytes(Object value, boolean copy, int ignored) {
        if (null == value) {
            return null;
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) ((byte[]) value);
            if (copy) {
                int length = bytes.length;
                byte[] result = new byte[length];
                System.arraycopy(bytes, 0, result, 0, length);
                return result;
            } else {
                return bytes;
            }
        } else if (value instanceof ByteBufferEntry) {
            return ((ByteBufferEntry) value).getBytes(2088056836);
        } else {
            throw new IllegalArgumentException();
        }
    }
}
