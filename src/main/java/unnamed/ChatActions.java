package unnamed;

public class ChatActions {

	/**
	 * Leaves the friends chat: the join packet RenderWriter.sendMessage sends, with no name.
	 */
	static void clearChat(int dummy) {
		Packet packet = Renderable.newPacket(ItemSlotType.slot19, client.packetWriter.cipher, dummy);
		// The single zero byte stands for the empty name.
		packet.buffer.writeByte(0, (short) 0);
		client.packetWriter.send(packet, (byte) 35);
	}
}
