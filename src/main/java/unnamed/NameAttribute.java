/*
 * Reads a label string from a PacketBuffer, and writeTo copies that label into RenderWriter.name.
 * The static applyConfig has no tie to any instance. It writes its arguments into static fields of
 * several config classes, sets GameConfig.loadMode to 1 and sets a 10000 ms timeout.
 */
package unnamed;

public class NameAttribute extends ConfigEntry {

   String label;
   final ScriptBlock owner;
   static PlayerSyncUtil pendingBuffer;
   static int counter;
   static CacheGroupLoader cacheList;

   @Override
   void readFrom(PacketBuffer buffer, short dummy) {
      this.label = buffer.readCString(1932063544);
      // Reads the int only to step past it. Its value is discarded.
      buffer.readInt(-353043483);
   }

   @Override
   void writeTo(RenderWriter writer, byte dummy) {
      writer.name = this.label;
   }

   NameAttribute(ScriptBlock owner) {
      this.owner = owner;
   }

   public static void applyConfig(CacheArchive archive, int instanceCount, int compressionCounter, int detail, boolean audioEnabled, int dummy) {
      GameConfig.loadMode = 1;
      ConnectionConfig.archive = archive;
      HttpResponse.instanceCount = instanceCount;
      CompressionUtil.counter = compressionCounter;
      GameConfig.detail = detail;
      AudioConfig.enabled = audioEnabled;
      TimerConfig.timeoutMs = 10000;
   }
}
