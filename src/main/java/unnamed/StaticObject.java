/*
 * A StaticObject is a map icon fixed to one item id, with its size taken from that item's sprite
 * and a label built beforehand. Static helpers here empty the file request queue into loaders,
 * send a player-targeted menu action packet, record an archive with its file count, and unpack a
 * masked index.
 */
package unnamed;

public class StaticObject extends MapObject {

   final int itemId;
   /**
    * Width and height are fixed at construction and are 0 when the item has no sprite.
    */
   final int width;
   final int height;
   final Label label;
   static int pendingCount = 0;

   @Override
   public int getItemId(int dummy) {
      return this.itemId;
   }

   @Override
   int getHeight(int dummy) {
      return this.height;
   }

   @Override
   int getWidth(byte dummy) {
      return this.width;
   }

   @Override
   Label getLabel(int dummy) {
      return this.label;
   }

   /**
    * The sprite is looked up here, once, so later sprite changes do not affect the stored size.
    */
   StaticObject(TilePoint location, TilePoint mapLocation, int itemId, Label label) {
      super(location, mapLocation);
      this.itemId = itemId;
      this.label = label;
      Sprite sprite = Cache.get(this.getItemId(1893944582), -2007361782).getSprite(false, -1548353033);
      if(null != sprite) {
         this.width = sprite.width;
         this.height = sprite.height;
      } else {
         this.width = 0;
         this.height = 0;
      }

   }

   /**
    * Holds the lock only long enough to take one request, then runs onFileReceived outside it. It
    * returns once the queue is empty.
    */
   public static void processQueue(byte dummy) {
      while(true) {
         QueueRequest queueRequest;
         synchronized(RequestQueue.lock) {
            queueRequest = (QueueRequest)RequestQueue.pending.pollFirst();
         }

         if(queueRequest == null) {
            return;
         }

         queueRequest.loader.onFileReceived(queueRequest.source, (int)queueRequest.key, queueRequest.data, false, (byte)45);
      }
   }

   /**
    * Finds the first listed entity, other than RequestHeaders.sharedList, whose definition equals
    * the name. Options 1, 4, 6 and 7 send a packet carrying its index and a zero byte, each with
    * its own packet type and field encodings. Any other option matches without sending anything.
    */
   static void sendMenuAction(int option, String name, byte dummy) {
      int count = GroupDecoder.index;
      int[] indices = GroupDecoder.ids;
      boolean found = false;
      NameHolder target = new NameHolder(name, Locale.PLAYER_NAME);

      for(int index = 0; index < count; ++index) {
         Entity player = client.entities[indices[index]];
         if(player != null && player != RequestHeaders.sharedList && null != player.definition && player.definition.equals(target)) {
            if(option == 1) {
               Packet packet = Renderable.newPacket(ItemSlotType.slot7, client.packetWriter.cipher, -1274697709);
               packet.buffer.writeShortLE(indices[index], 1718094798);
               packet.buffer.writeByte128Minus(0, (byte) -67);
               client.packetWriter.send(packet, (byte) 35);
            } else if(option == 4) {
               Packet packet = Renderable.newPacket(ItemSlotType.slot9, client.packetWriter.cipher, -668130179);
               packet.buffer.writeShortMixed1(indices[index], (byte)8);
               packet.buffer.writeByteNegated(0, 1152640181);
               client.packetWriter.send(packet, (byte) 35);
            } else if(option == 6) {
               Packet packet = Renderable.newPacket(ItemSlotType.slot11, client.packetWriter.cipher, -1717358204);
               packet.buffer.writeByteNegated(0, 1152640181);
               packet.buffer.writeShortMixed1(indices[index], (byte) 62);
               client.packetWriter.send(packet, (byte) 35);
            } else if(option == 7) {
               Packet packet = Renderable.newPacket(ItemSlotType.slot30, client.packetWriter.cipher, -1045602312);
               packet.buffer.writeShortLE(indices[index], 2106705290);
               packet.buffer.writeByteAdd128(0, (byte) -29);
               client.packetWriter.send(packet, (byte) 35);
            }

            found = true;
            break;
         }
      }

      // Only reached when no entity matched the name, and then the name is reported in a chat
      // message.
      if(!found) {
         Messages.addMessage(4, "", Strings.missingPlayerPrefix + name, -1082117041);
      }

   }

   /**
    * Records the archive and its file count for group 16 where later code reads them.
    */
   public static void setContext(CacheArchive archive, int dummy) {
      Global.archive = archive;
      Global.fileCount = archive.getFileCount(16, -1925660480);
   }

   public static int unpackIndex(int packed, int dummy) {
      // A masked value of 0 gives -1, and 5 gives 4.
      return (packed & BitMasks.indexMask) - 1;
   }
}
