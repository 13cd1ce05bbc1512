package unnamed;

public class TextAttribute extends ConfigEntry {

   int index;
   String text;
   final ScriptBlock owner;
   static long lastStamp;
   static int sharedCounter;

   /**
    * setStringAttr turns null into an empty string and cuts text to 80 characters.
    */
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

   /**
    * Hex without padding, for example 0xFF gives "<col=ff>".
    */
   static String colorTag(int color, int dummy) {
      return "<col=" + Integer.toHexString(color) + ">";
   }
}
