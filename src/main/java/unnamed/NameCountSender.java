package unnamed;

public class NameCountSender {

   final static void sendNameAction(String name, int count, int unused) {
      Packet buffer = Renderable.newPacket(ItemSlotType.slot13, client.packetWriter.cipher, -529922306);
      // The length byte counts the int count and the encoded name after it.
      buffer.buffer.writeByte(4 + DownloadManager.cstringLength(name, (byte)2), (short)27365);
      buffer.buffer.writeInt(count, (byte)-104);
      buffer.buffer.writeCString(name, (byte)122);
      client.packetWriter.send(buffer, (byte)35);
   }
}
