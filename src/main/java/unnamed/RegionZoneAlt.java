/*
 * Maps tiles the same way as a multi-chunk zone, but each side is exactly one 8×8 chunk. The
 * source is region regionX/regionY with chunk maxX/maxY. The destination is baseX/chunkZ with
 * chunk localX/localY, on planes plane through plane+sizeX−1. writeTo fills the fields first.
 * isReady and createHandle go from source to destination, and checkRange and readArray go the
 * reverse way.
 */
package unnamed;

/**
 * Describes a spatial zone that maps a single chunk onto a local tile grid.
 * <p>
 * The zone covers a rectangular tile area defined by plane and chunk/region coordinates
 * and can convert, map, and test tile positions relative to that area.
 */
public class RegionZoneAlt implements FrameSink {

   int localX;
   int sizeX;
   int regionY;
   int chunkZ;
   int regionX;
   int plane;
   int localY;
   int maxY;
   int maxX;
   int baseX;
   static int sceneCount;
   static Loader sprites;

   RegionZoneAlt() {
   }

   @Override
   public boolean isReady(int worldX, int worldY, int ignored) {
      // Both bounds use maxX and maxY, so eight tiles per axis pass. For example, regionX 50 and
      // maxX 2 accept worldX 3216 through 3223.
      return worldX >= (this.maxX << 3) + (this.regionX << 6) && worldX <= (this.maxX << 3) + (this.regionX << 6) + 7 && (worldY >= (this.maxY << 3) + (this.regionY << 6) && worldY <= (this.regionY << 6) + (this.maxY << 3) + 7);
   }

   @Override
   public int[] readArray(int z, int worldX, int worldY, int ignored) {
      if(!this.checkRange(z, worldX, worldY, -1209509973)) {
         return null;
      } else {
         int[] pos = new int[2];
         // Reverses createHandle, so 2571 maps back to 3219 and the plane is dropped.
         pos[0] = this.maxX * 8 - this.localX * 8 + (worldX + (this.regionX * 64 - this.baseX * 64));
         pos[1] = this.maxY * 8 - this.localY * 8 + (worldY + (this.regionY * 64 - this.chunkZ * 64));
         return pos;
      }
   }

   @Override
   public TilePoint createHandle(int worldX, int worldY, int ignored) {
      if(!this.isReady(worldX, worldY, 749265449)) {
         return null;
      } else {
         // Keeps the offset within the chunk: worldX 3219 with regionX 50, maxX 2, baseX 40 and
         // localX 1 becomes 3219 − 3216 + 2568 = 2571.
         int mappedX = worldX + (this.baseX * 64 - this.regionX * 64) + (this.localX * 8 - this.maxX * 8);
         int mappedY = this.localY * 8 - this.maxY * 8 + (worldY + (this.chunkZ * 64 - this.regionY * 64));
         return new TilePoint(this.plane, mappedX, mappedY);
      }
   }

   @Override
   public void writeTo(PacketBuffer buffer, int ignored) {
      // Ten reads in wire order, followed by the empty onRead hook.
      this.plane = buffer.readUnsignedByte(953878016);
      this.sizeX = buffer.readUnsignedByte(953878016);
      this.baseX = buffer.readUnsignedShort(1190551230);
      this.localX = buffer.readUnsignedByte(953878016);
      this.chunkZ = buffer.readUnsignedShort(292398808);
      this.localY = buffer.readUnsignedByte(953878016);
      this.regionX = buffer.readUnsignedShort(2128653646);
      this.maxX = buffer.readUnsignedByte(953878016);
      this.regionY = buffer.readUnsignedShort(575480896);
      this.maxY = buffer.readUnsignedByte(953878016);
      this.onRead(432580282);
   }

   void onRead(int ignored) {
   }

   @Override
   public boolean checkRange(int z, int worldX, int worldY, int ignored) {
      if(z >= this.plane && z < this.plane + this.sizeX) {
         return worldX >= (this.baseX << 6) + (this.localX << 3) && worldX <= (this.baseX << 6) + (this.localX << 3) + 7 && worldY >= (this.chunkZ << 6) + (this.localY << 3) && worldY <= (this.chunkZ << 6) + (this.localY << 3) + 7;
      } else {
         return false;
      }
   }

   @Override
   public void apply(Loc block, int ignored) {
      // Pulls block's maxX down to regionX and its minX up to regionX, and does the same for Y
      // with regionY.
      if(block.maxX > this.regionX) {
         block.maxX = this.regionX;
      }

      if(block.minX < this.regionX) {
         block.minX = this.regionX;
      }

      if(block.maxY > this.regionY) {
         block.maxY = this.regionY;
      }

      if(block.minY < this.regionY) {
         block.minY = this.regionY;
      }

   }
}
