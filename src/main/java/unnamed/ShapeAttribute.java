/*
 * Reads an entry id, a kind byte, a weight and text from a PacketBuffer, stepping past a leading
 * and a trailing unsigned byte and a long. writeTo then overwrites the type, index and text of the
 * SortEntry stored at entryId in a ClanChannel's entries, wrapping the text as a NameHolder with
 * Locale.PLAYER_NAME.
 */
package unnamed;

public class ShapeAttribute extends BaseSlot {

   String text;
   byte kind;
   int entryId = -1;
   final ModelOwner owner;
   static String labelPrefix;
   int weight;

   ShapeAttribute(ModelOwner owner) {
      this.owner = owner;
   }

   @Override
   void writeTo(ClanChannel writer, int dummy) {
      SortEntry entry = (SortEntry)writer.entries.get(this.entryId);
      entry.type = this.kind;
      entry.index = this.weight;
      entry.text = new NameHolder(this.text, Locale.PLAYER_NAME);
   }

   public static int packBits(int base, int low, int high, int dummy) {
      // ORs into base the SoundLoader.lookupFlag result for a width of high - low + 1, shifted to
      // start at bit low. For example, low 3 and high 5 request width 3.
      return base | SoundLoader.lookupFlag(1 + (high - low), (byte)-21) << low;
   }

   @Override
   void readFrom(PacketBuffer buffer, byte dummy) {
      buffer.readUnsignedByte(953878016);
      this.entryId = buffer.readUnsignedShort(419896316);
      this.kind = buffer.readByte(1886443150);
      this.weight = buffer.readUnsignedShort(935498799);
      buffer.readLong(1193841013);
      this.text = buffer.readCString(1675546654);
      buffer.readUnsignedByte(953878016);
   }
}
