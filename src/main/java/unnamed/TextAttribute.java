/*
 * Reads an int key and a string from a PacketBuffer, and writeTo stores them on a RenderWriter
 * through setStringAttr. That call stores null as an empty string and keeps at most 80 characters.
 */
package unnamed;

public class TextAttribute extends ConfigEntry {

   int index;
   String text;
   final ScriptBlock owner;
   static long lastStamp;
   static int sharedCounter;
   // Target flags of the selected spell: each bit allows one kind of target.
   static int ogCount;

   @Override
   void writeTo(RenderWriter writer, byte dummy) {
      writer.setStringAttr(this.index, this.text, -1440392993);
   }

   @Override
   void readFrom(PacketBuffer buffer, short dummy) {
      this.index = buffer.readInt(-353043483);
      this.text = buffer.readCString(989073105);
   }

   TextAttribute(ScriptBlock owner) {
      this.owner = owner;
   }

   static String colorTag(int color, int dummy) {
      // Integer.toHexString gives lowercase digits without leading zeros. For example, 16711680
      // gives "<col=ff0000>".
      return "<col=" + Integer.toHexString(color) + ">";
   }
}
