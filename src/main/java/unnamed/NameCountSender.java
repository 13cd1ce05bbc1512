package unnamed;

public class NameCountSender {

   final static void sendNameAction(String name, int count, int unused) {
      OutPacket buffer = PacketFactory.create(PacketType.NAME_ACTION, client.packetWriter.cipher, -529922306);
      // The length byte counts the encoded name plus one more, ahead of the int count.
      buffer.payload.writeByte(1 + DownloadManager.cstringLength(name, (byte)2), (short)27365);
      buffer.payload.writeInt(count, (byte)-104);
      buffer.payload.writeString(name, (byte)122);
      client.packetWriter.send(buffer, (byte)35);
   }
}
