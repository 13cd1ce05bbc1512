/*
 * Maps tile coordinates between a source window given in 64-tile chunks (minChunk to maxChunk, on
 * planes plane to plane + planeSpan - 1) and a destination window whose chunks run from baseX,
 * baseY to maxBaseX, maxBaseY. writeTo fills all ten fields from a buffer in a fixed order and
 * then calls the onDecoded hook. readArray checks a point against the source window and shifts it
 * into the destination. createHandle checks the destination window, shifts back and puts the
 * result on the stored plane. apply grows a Loc's bounds to cover the destination window.
 */
package unnamed;

// rectangular map area that translates coordinates between two 64-tile chunk origins
@Deprecated
public class MapRegion3 implements FrameSink {

    int minChunkX;
    int minChunkY;
    int baseY;
    int baseX;
    int maxChunkX;
    int maxChunkY;
    int planeSpan;
    int plane;
    int maxBaseX;
    int maxBaseY;

    @Override
    public int[] readArray(int inPlane, int inX, int inY, int dummy) {
        if (!this.checkRange(inPlane, inX, inY, 197028879)) {
            return null;
        }
        int[] result = new int[2];
        // Example: minChunkX 50, baseX 40 and inX 3210 give 2560 - 3200 + 3210 = 2570. The plane
        // is not carried into the result.
        result[0] = this.baseX * 64 - this.minChunkX * 64 + inX;
        result[1] = inY + (this.baseY * 64 - this.minChunkY * 64);
        return result;
    }

    @Override
    public TilePoint createHandle(int inX, int inY, int dummy) {
        if (!this.isReady(inX, inY, 225717087)) {
            return null;
        }
        // This is the inverse shift, so the same fields map 2570 back to 3210.
        int convertedX = inX + (this.minChunkX * 64 - this.baseX * 64);
        int convertedY = this.minChunkY * 64 - this.baseY * 64 + inY;
        return new TilePoint(this.plane, convertedX, convertedY);
    }

    @Override
    public void writeTo(PacketBuffer buf, int dummy) {
        // Fields are read in wire order, two bytes and then eight shorts; changing the order would
        // misread every later field.
        this.plane = buf.readUnsignedByte(953878016);
        this.planeSpan = buf.readUnsignedByte(953878016);
        this.minChunkX = buf.readUnsignedShort(2016880149);
        this.minChunkY = buf.readUnsignedShort(2057026891);
        this.maxChunkX = buf.readUnsignedShort(1178162852);
        this.maxChunkY = buf.readUnsignedShort(2047918969);
        this.baseX = buf.readUnsignedShort(981469044);
        this.baseY = buf.readUnsignedShort(1656919258);
        this.maxBaseX = buf.readUnsignedShort(71310776);
        this.maxBaseY = buf.readUnsignedShort(334058980);
        this.onDecoded(1264343644);
    }

    void onDecoded(int dummy) {
    }

    @Override
    public void apply(Loc src, int dummy) {
        // Each bound only widens and never shrinks, so bounds that are already wider stay as they
        // are.
        if (src.minX > this.baseX) {
            src.minX = this.baseX;
        }
        if (src.maxX < this.maxBaseX) {
            src.maxX = this.maxBaseX;
        }
        if (src.minY > this.baseY) {
            src.minY = this.baseY;
        }
        if (src.maxY < this.maxBaseY) {
            src.maxY = this.maxBaseY;
        }
    }

    MapRegion3() {
    }

    @Override
    public boolean checkRange(int inPlane, int inX, int inY, int dummy) {
        // planeSpan counts planes upward from plane, so plane 1 with span 2 accepts planes 1 and
        // 2.
        if (inPlane < this.plane || inPlane >= this.planeSpan + this.plane) {
            return false;
        }
        // Chunk bounds are inclusive at both ends.
        if (inX >> 6 < this.minChunkX || inX >> 6 > this.maxChunkX) {
            return false;
        }
        return inY >> 6 >= this.minChunkY && inY >> 6 <= this.maxChunkY;
    }

    @Override
    public boolean isReady(int inX, int inY, int dummy) {
        if (inX >> 6 < this.baseX || inX >> 6 > this.maxBaseX) {
            return false;
        }
        return inY >> 6 >= this.baseY && inY >> 6 <= this.maxBaseY;
    }
}
