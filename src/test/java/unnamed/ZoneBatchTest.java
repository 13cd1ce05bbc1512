/*
 * Writes a batch of kind 9 byte by byte into the client's in-buffer and handles it. It checks that
 * every byte is used, that two ground items share one tile, and that one projectile is added. The
 * config archives for items and spot animations are made beforehand, and fresh projectile and
 * ground-item lists take the place of the client's own.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The zone batch packet: a zone base, then zone updates handed to SampleResampler. */
class ZoneBatchTest {

	@Test
	void batchPutsTwoItemsOnOneTileAndAProjectileInFlight() throws Exception {
		// Items 0 and 1 (config group 10) and spot animation 0 (group 13), all without fields.
		MenuArchives.configArchive = CacheArchiveTest.archiveWith(2, 10, new byte[] {0}, new byte[] {0});
		ItemDefinition.itemModelStore = CacheArchiveTest.archiveWith(2, 13, new byte[] {0});
		PairKey.initArrays(0);
		ChunkSection.viewBounds = new ViewBounds(4, 104, 104, TileData.heights);
		WidgetType.mwValue = 0;
		client.projectiles = new NodeList();
		client.groundItems = new NodeList[4][104][104];

		// Zone 48, 40; items 0 and 1 on its tile (1, 1); a projectile from (1, 6) to (6, 1).
		int[] batch = {48, 40,
			1, 0x11, 128, 128, 128, 0, 0, 0, 0, 0, 3, 128, 0,
			1, 0x11, 128, 128, 129, 0, 0, 0, 0, 0, 1, 128, 0,
			10, 0, 0, 16, 128, 128, 138, -10, 0, 60, 123, 123, -0x16};
		PacketBuffer2 buffer = client.packetWriter.inBuffer;
		buffer.position = 0;
		for (int value : batch) {
			buffer.writeByte(value, (short) 0);
		}
		buffer.position = 0;
		// The batch length is passed apart from the buffer, which is bigger.
		ServerPackets.handle(9, buffer, batch.length);

		// Every byte of the batch was read, and no more.
		assertEquals(batch.length, buffer.position);
		// Zone base 48, 40 plus tile offset 1, 1 puts the pile at 49, 41.
		NodeList pile = client.groundItems[0][49][41];
		// The items come out in the order they were sent.
		ObjectSpawn first = (ObjectSpawn) pile.takeFirst();
		ObjectSpawn second = (ObjectSpawn) pile.nextNode();
		assertNull(pile.nextNode());
		assertEquals(0, first.id);
		assertEquals(3, first.variant);
		assertEquals(1, second.id);
		Projectile projectile = (Projectile) client.projectiles.takeFirst();
		assertNull(client.projectiles.nextNode());
		// startX is the centre of tile 49 in units of 128: 49 * 128 + 64 = 6336.
		assertEquals(49 * 128 + 64, projectile.startX);
		assertEquals(46 * 128 + 64, projectile.sourceX);
		// The 60 in the batch becomes the number of cycles from now until the projectile ends.
		assertEquals(client.cycle + 60, projectile.endCycle);
	}
}
