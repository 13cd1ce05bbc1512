package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RegionLoadTest {

	@Test
	void locationFileGoesIntoTheSceneAndBlocksItsTile() throws Exception {
		// Square 50_50 has no terrain and one location file: location 0, plane 0, square tile
		// (5, 6) as the position 326 plus one (a two-byte smart), shape 10, rotation 0.
		byte[] locations = {1, (byte) 0x81, 0x47, 10 << 2, 0, 0};
		ServerState.mapArchive = new CacheGroupLoader(null, null, 5, false, false, false, false) {
			public int getGroupId(String name, byte context) {
				// Only square 50_50 has a location file.
				return name.equals("l50_50") ? 1 : -1;
			}

			public boolean isFileReadyByName(String group, String file, byte context) {
				return true;
			}

			public byte[] getFileData(String group, String file, byte context) {
				return locations;
			}
		};
		// Location 0 (config 6) has model 0, which is built already.
		SceneManager.archive = CacheArchiveTest.archiveWith(2, 6, new byte[] {5, 1, 0, 0, 0});
		SceneManager.models.clear();
		SceneManager.modelCache.clear();
		SceneManager.modelCache.put(ModelDrawTest.threeFaces(), 10 << 3);
		ChunkSection.viewBounds = new ViewBounds(4, 104, 104, null);
		for (int plane = 0; plane < 4; ++plane) {
			client.collisionMaps[plane] = new CollisionMap(104, 104);
		}
		// The scene starts 16 tiles south-west of square 50_50.
		TextField.counter = 3184;
		client.baseY = 3184;
		ServerPackets.pendingChunkX = 404;
		ServerPackets.pendingChunkY = 404;
		ServerPackets.regionChunks = null;

		ServerPackets.loadRegion();

		long tag = ChunkSection.viewBounds.getObjectTag(0, 21, 22);
		// The location is found on its scene tile with shape 10.
		assertEquals(10, ChunkSection.viewBounds.getObjectConfig(0, 21, 22, tag));
		// It takes only its own tile.
		assertNull(ChunkSection.viewBounds.getGameObject(0, 22, 22));
		// Blocked (256) and blocking sight (131072); its neighbour is neither.
		assertEquals(256 | 131072, client.collisionMaps[0].flags[21][22] & (256 | 131072));
		assertEquals(0, client.collisionMaps[0].flags[22][22] & (256 | 131072));
	}
}
