package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * A world-map area read from generated archives (19: its definition and contents; 18: its ground;
 * 20: its colours) and drawn into a view through the manager, as a content-1400 component is.
 */
class WorldMapDrawTest {

	static final int GROUND = 0x3c8c28;
	static final int ELEMENT = 0xff0000;

	/** A named format-6 archive of one-file groups: group i is names[i], each file named file. */
	static CacheGroupLoader namedArchive(int id, String file, String[] names, byte[]... files) throws Exception {
		byte[][] groups = new byte[files.length][];
		PacketBuffer buf = new PacketBuffer(new byte[200]);
		buf.writeByte(6, (short) 0);
		buf.writeInt(1, 0);
		buf.writeByte(1, (short) 0);
		buf.writeShort(files.length, (byte) 0);
		for (int i = 0; i < files.length; i++) {
			buf.writeShort(i == 0 ? 0 : 1, (byte) 0);
		}
		for (String name : names) {
			buf.writeInt(name.hashCode(), 0);
		}
		for (int i = 0; i < files.length; i++) {
			groups[i] = CacheArchiveTest.reply(CacheArchiveTest.container(0, files[i]), 1);
			buf.writeInt(CacheArchiveTest.crc(groups[i], groups[i].length - 2), 0);
		}
		for (int i = 0; i < files.length; i++) {
			buf.writeInt(1, 0);
		}
		for (int i = 0; i < files.length; i++) {
			buf.writeShort(1, (byte) 0);
		}
		for (int i = 0; i < files.length; i++) {
			buf.writeShort(0, (byte) 0);
		}
		for (int i = 0; i < files.length; i++) {
			buf.writeInt(file.hashCode(), 0);
		}
		byte[] table = CacheArchiveTest.container(0, Arrays.copyOf(buf.data, buf.position));
		CacheGroupLoader archive = CacheArchiveTest.loader(id, table, 1);
		archive.onFileReceived(null, id, table, true, (byte) 0);
		for (int i = 0; i < files.length; i++) {
			archive.onFileReceived(CacheArchiveTest.REMOTE, i, groups[i], true, (byte) 0);
		}
		return archive;
	}

	@Test
	void areaGroundAndElementDrawIntoTheView() throws Exception {
		// The main area "main": map square 50_50 shown as itself, centred on tile 3232, 3232 at 4
		// pixels a tile; its contents: that square's ground (group 0, file 0), no chunks, and
		// element 0 on tile 3232, 3240.
		PacketBuffer area = new PacketBuffer(new byte[100]);
		area.writeCString("main", (byte) 0);
		area.writeCString("Main", (byte) 0);
		area.writeInt(3232 << 14 | 3232, 0);
		area.writeInt(0, 0);
		area.writeByte(1, (short) 0);
		area.writeByte(100, (short) 0);
		area.writeByte(1, (short) 0);
		area.writeByte(0, (short) 0);
		area.writeByte(0, (short) 0);
		area.writeByte(4, (short) 0);
		for (int i = 0; i < 8; i++) {
			area.writeShort(50, (byte) 0);
		}
		PacketBuffer contents = new PacketBuffer(new byte[100]);
		contents.writeShort(1, (byte) 0);
		contents.writeByte(0, (short) 0);
		contents.writeByte(0, (short) 0);
		contents.writeByte(1, (short) 0);
		for (int i = 0; i < 4; i++) {
			contents.writeShort(50, (byte) 0);
		}
		contents.writeShort(0, (byte) 0);
		contents.writeShort(0, (byte) 0);
		contents.writeShort(0, (byte) 0);
		contents.writeShort(1, (byte) 0);
		contents.writeShort(0, (byte) 0);
		contents.writeInt(3232 << 14 | 3240, 0);
		contents.writeByte(0, (short) 0);
		// Every tile: flag 1 (short form), underlay 1; every colour the ground's.
		PacketBuffer ground = new PacketBuffer(new byte[3 + 3 * 4096]);
		ground.writeByte(0, (short) 0);
		ground.writeByte(50, (short) 0);
		ground.writeByte(50, (short) 0);
		PacketBuffer colours = new PacketBuffer(new byte[3 * 4096]);
		for (int i = 0; i < 4096; i++) {
			ground.writeByte(1, (short) 0);
			ground.writeShort(1, (byte) 0);
			colours.writeMedium(GROUND, (byte) 0);
		}
		CacheGroupLoader map = namedArchive(19, "main", new String[] {Strings.mapIndexName, Strings.objectIndexName},
				Arrays.copyOf(area.data, area.position), Arrays.copyOf(contents.data, contents.position));
		// Element 0 shows sprite 7: 3 by 3 pixels of red.
		ClientState2 element = new ClientState2(0);
		element.spriteId = 7;
		SpriteCache.sprites = new ClientState2[] {element};
		int[] red = new int[9];
		Arrays.fill(red, ELEMENT);
		ClientState2.cache.put(new Sprite(red, 3, 3), 7);
		DynamicObjects manager = new DynamicObjects();
		manager.initialise(map, CacheArchiveTest.archiveWith(18, ground.data), CacheArchiveTest.archiveWith(20, colours.data), null, null, null, (byte) 0);

		int[] view = new int[200 * 100];
		Draw2D.bind(view, 200, 100);
		manager.draw(0, 0, 200, 100, 1, (byte) 0);

		// The view shows tiles 3207 to 3256 left to right and 3220 to 3244 bottom to top, so the
		// element's tile sits 100 pixels from the left and 16 from the top.
		assertTrue(manager.isOpen((byte) 0));
		assertEquals(GROUND, view[90 * 200 + 10] & 0xffffff);
		assertEquals(ELEMENT, view[16 * 200 + 100] & 0xffffff);
	}
}
