/*
 * Reads a slot index (unsigned short) and a one-byte flag from a PacketBuffer, where only the byte
 * value 1 counts as true. writeTo then applies them to a RenderWriter through setEnabledFlag, so
 * readFrom must run first. Static helpers unpack a 7-bit field and clear CurveEvaluator's shared
 * caches and counter.
 */
package unnamed;

public class FlagAttribute extends ConfigEntry {

   boolean flagValue;
   int slotIndex = -1;
   final ScriptBlock owner;
   public static byte[][] bytePages;

   public static int extractLevel(long packed) {
      // Takes bits 7 to 13. For example, packed 0x3F80 (16256) gives 127.
      return (int)(packed >>> 7 & 127L);
   }

   @Override
   void readFrom(PacketBuffer buffer, short dummy) {
      this.slotIndex = buffer.readUnsignedShort(113955038);
      this.flagValue = buffer.readUnsignedByte(953878016) == 1;
   }

   @Override
   void writeTo(RenderWriter writer, byte dummy) {
      writer.setEnabledFlag(this.slotIndex, this.flagValue, (byte)7);
   }

   FlagAttribute(ScriptBlock owner) {
      this.owner = owner;
   }

   static void resetGlobals(int dummy) {
      CurveEvaluator.cacheMap.clear();
      CurveEvaluator.cache.clear();
      CurveEvaluator.lock.clear();
      CurveEvaluator.counter = 0;
   }
}
