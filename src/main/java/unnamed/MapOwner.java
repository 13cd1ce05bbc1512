/*
 * Decodes a byte blob into count ids, each paired with a slot array of bytes, plus an optional
 * SceneLocs block. The layout is a count byte, then count id bytes, then count length bytes, then
 * every slot byte in order, and finally an optional unsigned short that is passed to SceneLocs
 * when it is positive. load looks up the group and file ids by name and hands them to
 * NameAttribute.applyConfig.
 */
package unnamed;

import java.util.List;

public class MapOwner extends Node {

   static List entries;
   SceneLocs sceneLocs;
   int ownerId;
   int count;
   int[] ids;
   int[][] slots;


   public int getCount(int unused) {
      return this.count;
   }

   public MapOwner(int ownerId, byte[] data) {
      this.ownerId = ownerId;
      PacketBuffer buffer = new PacketBuffer(data);
      // The count is a single unsigned byte, so there are at most 255 entries, and each slot array
      // holds at most 255 values.
      this.count = buffer.readUnsignedByte(953878016);
      this.ids = new int[this.count];
      this.slots = new int[this.count][];

      int index;
      for(index = 0; index < this.count; ++index) {
         this.ids[index] = buffer.readUnsignedByte(953878016);
      }

      // All lengths come before any slot values, so they need their own pass.
      for(index = 0; index < this.count; ++index) {
         this.slots[index] = new int[buffer.readUnsignedByte(953878016)];
      }

      for(index = 0; index < this.count; ++index) {
         for(int slot = 0; slot < this.slots[index].length; ++slot) {
            this.slots[index][slot] = buffer.readUnsignedByte(953878016);
         }
      }

      // Optional trailing block with scene locations.
      if(buffer.position < buffer.data.length) {
         index = buffer.readUnsignedShort(994513287);
         if(index > 0) {
            this.sceneLocs = new SceneLocs(buffer, index);
         }
      }

   }

   public SceneLocs getSceneLocs(int unused) {
      return this.sceneLocs;
   }

   public static void load(CacheArchive archive, String name, String fileName, int flags, boolean decompress, int unused) {
      int groupId = archive.getGroupId(name, (byte)1);
      int fileId = archive.getFileIdIn(groupId, fileName, -1707447212);
      NameAttribute.applyConfig(archive, groupId, fileId, flags, decompress, 1914219758);
   }

}
