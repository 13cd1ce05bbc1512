package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PacketCipherTest {

	@Test
	void streamMatchesTheIsaacReferenceVector() {
		// Reference ISAAC, zero seed: the second block begins f650e4c8 e448e96d 98db2fb4 f5fad54f.
		// Values are handed out from the end of each block, so these are draws 512, 511, ...
		PacketCipher cipher = new PacketCipher(new int[256]);
		int[] draws = new int[512];
		for (int i = 0; i < 512; i++) {
			draws[i] = cipher.nextInt();
		}
		assertEquals(0xf650e4c8, draws[511]);
		assertEquals(0xe448e96d, draws[510]);
		assertEquals(0x98db2fb4, draws[509]);
		assertEquals(0xf5fad54f, draws[508]);
	}

	@Test
	void serverWithTheSameSeedRecoversEachOutgoingOpcode() {
		int[] seed = {0x12345678, 0x9abcdef0, 42, -7};
		PacketCipher client = new PacketCipher(seed);
		PacketCipher server = new PacketCipher(seed);
		ItemSlotType[] types = {ItemSlotType.slot7, ItemSlotType.slot13, ItemSlotType.slot19, ItemSlotType.slot7};
		for (ItemSlotType type : types) {
			Packet packet = Renderable.newPacket(type, client, 0);
			assertEquals(1, packet.buffer.position);
			assertEquals(type.id, packet.buffer.data[0] - server.nextInt() & 0xff);
		}
	}
}
