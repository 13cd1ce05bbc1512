package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PacketCipherTest {

	@Test
	void outgoingOpcodesAreOffsetByTheIsaacReferenceStream() {
		// Reference ISAAC, zero seed: the second block begins f650e4c8 e448e96d 98db2fb4 f5fad54f.
		// Values are handed out from the end of each block, so these are draws 512, 511, 510, 509.
		PacketCipher cipher = new PacketCipher(new int[256]);
		// After 508 draws, the four packets below take the next four.
		for (int i = 0; i < 508; i++) {
			cipher.nextInt();
		}
		ItemSlotType[] types = {ItemSlotType.slot7, ItemSlotType.slot13, ItemSlotType.slot19, ItemSlotType.slot7};
		int[] draws = {0xf5fad54f, 0x98db2fb4, 0xe448e96d, 0xf650e4c8};
		for (int i = 0; i < types.length; i++) {
			Packet packet = Renderable.newPacket(types[i], cipher, 0);
			// Only the opcode byte is written so far.
			assertEquals(1, packet.buffer.position);
			// The opcode is sent as (id + draw) mod 256.
			assertEquals(types[i].id + draws[i] & 0xff, packet.buffer.data[0] & 0xff);
		}
	}
}
