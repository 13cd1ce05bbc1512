/*
 * Builds and sends one outgoing packet holding a name, preceded by a single byte giving its
 * encoded length from cstringLength.
 */
package unnamed;

public class NameRequestSender {

   final static void sendNameRequest(String name, int unused) {
      Packet buffer = Renderable.newPacket(ItemSlotType.slot15, client.packetWriter.cipher, -1645819480);
      buffer.buffer.writeByte(DownloadManager.cstringLength(name, (byte)2), (short)11410);
      buffer.buffer.writeCString(name, (byte)43);
      client.packetWriter.send(buffer, (byte)35);
   }
}
