package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ChunkRegionTest {

	@Test
	void chunkRegionPutsALocationAtItsTurnedTile() throws Exception {
		// Square 50_50: flat terrain (every tile opcode 0) and location 0, plane 0, square tile
		// (40, 44) as the position 2604 plus one (a two-byte smart), shape 10, rotation 0.
		byte[] terrain = new byte[4 * 64 * 64];
		// Id 0 plus one, then the smart 0x0a2d with its top bit set, which is 2604 (40 << 6 | 44)
		// plus one. Then shape 10 << 2 with rotation 0. The two zeros end the positions and the
		// locations.
		byte[] locations = {1, (byte) 0x8a, 0x2d, 10 << 2, 0, 0};
		ServerState.mapArchive = new CacheGroupLoader(null, null, 5, false, false, false, false) {
			public int getGroupId(String name, byte context) {
				return name.equals("m50_50") || name.equals("l50_50") ? 1 : -1;
			}

			public boolean isFileReadyByName(String group, String file, byte context) {
				return true;
			}

			public byte[] getFileData(String group, String file, byte context) {
				return group.equals("m50_50") ? terrain : locations;
			}
		};
		SceneManager.archive = CacheArchiveTest.archiveWith(2, 6, new byte[] {5, 1, 0, 0, 0});
		SceneManager.models.clear();
		SceneManager.modelCache.clear();
		// Its model, of shape 10 turned once, is built already.
		SceneManager.modelCache.put(ModelDrawTest.threeFaces(), 10 << 3 | 1);
		for (int plane = 0; plane < 4; ++plane) {
			client.collisionMaps[plane] = new CollisionMap(104, 104);
		}
		client.localPlayerIndex = 1;
		client.entities[1] = new Entity();
		// The scene around chunk 406, 406 starts at 3200, 3200; its chunk 5, 5 on plane 0 copies
		// chunk 405, 405 (square tiles 40 to 47) of plane 0 turned once; all else copies none.
		byte[] packet = new byte[4 + (4 * 13 * 13 + 26 + 7) / 8];
		// Header: chunk x and y 406. After it comes one bit per chunk over 4 planes of 13 x 13,
		// plus 26 for the one chunk that copies, rounded up to whole bytes.
		packet[0] = 406 >> 8;
		packet[1] = (byte) 406;
		packet[2] = 406 >> 8;
		packet[3] = (byte) 406;
		// Copy entry: the flag in bit 26, chunk x 405 from bit 13, chunk y 405 from bit 2, one
		// turn in the low bits, plane bits 0.
		int copy = 1 << 26 | 405 << 13 | 405 << 2 | 1;
		for (int bit = 0; bit < 27; ++bit) {
			// The bits follow the 32 header bits at chunk index 5 * 13 + 5 on plane 0, written
			// from the top bit of each byte.
			int at = 32 + 5 * 13 + 5 + bit;
			packet[at >> 3] |= (copy >> 26 - bit & 1) << 7 - (at & 7);
		}
		PacketBuffer2 buffer = new PacketBuffer2(packet.length);
		System.arraycopy(packet, 0, buffer.data, 0, packet.length);

		ServerPackets.handle(44, buffer, packet.length);

		// Chunk-local (0, 4) turned a quarter is (4, 7), and the location turns with it.
		long tag = ChunkSection.viewBounds.getObjectTag(0, 44, 47);
		assertEquals(1 << 6 | 10, ChunkSection.viewBounds.getObjectConfig(0, 44, 47, tag));
		assertEquals(-1, ChunkSection.viewBounds.getObjectConfig(0, 40, 44, ChunkSection.viewBounds.getObjectTag(0, 40, 44)));
		// The turned tile is flagged in plane 0's collision map (bit 256).
		assertEquals(256, client.collisionMaps[0].flags[44][47] & 256);
	}
}
