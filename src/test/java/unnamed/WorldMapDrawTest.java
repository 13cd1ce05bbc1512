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
			// Group ids are deltas: 0 then 1 each gives ids 0, 1, 2 in order.
			buf.writeShort(i == 0 ? 0 : 1, (byte) 0);
		}
		for (String name : names) {
			// Names are matched by String.hashCode.
			buf.writeInt(name.hashCode(), 0);
		}
		for (int i = 0; i < files.length; i++) {
			groups[i] = CacheArchiveTest.reply(CacheArchiveTest.container(0, files[i]), 1);
			// The CRC leaves out the reply's last two bytes.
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

	/**
	 * Opens the main area "main": map square 50_50 shown as itself, centred on tile 3232, 3232 at 4
	 * pixels a tile; its contents: that square's ground (group 0, file 0), no chunks, and element 0
	 * (in the given category) on tile 3232, 3240. With upperOverlay the ground has two layers and
	 * tile 3222, 3230 carries overlay 1 on layer 1; otherwise it has one layer.
	 */
	static DynamicObjects openArea(boolean upperOverlay, int category) throws Exception {
		PacketBuffer area = new PacketBuffer(new byte[100]);
		area.writeCString("main", (byte) 0);
		area.writeCString("Main", (byte) 0);
		// Packed as x << 14 | y: 3232 × 16384 + 3232 = 52956320.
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
		// The ground's layer count.
		contents.writeByte(upperOverlay ? 2 : 1, (short) 0);
		for (int i = 0; i < 4; i++) {
			contents.writeShort(50, (byte) 0);
		}
		contents.writeShort(0, (byte) 0);
		contents.writeShort(0, (byte) 0);
		contents.writeShort(0, (byte) 0);
		contents.writeShort(1, (byte) 0);
		contents.writeShort(0, (byte) 0);
		// The element's tile, packed the same way.
		contents.writeInt(3232 << 14 | 3240, 0);
		contents.writeByte(0, (short) 0);
		// Every tile (x by x, then y by y): flag 1 (short form), underlay 1; every colour the
		// ground's. With upperOverlay, tile 3222, 3230 instead: flag 2 (full form, overlays
		// follow), underlay 1, 2 layers, layer 0 overlay 0 (none, so no rotation byte), layer 1
		// overlay 1 with rotation and path 0 (the whole tile).
		PacketBuffer ground = new PacketBuffer(new byte[3 + 3 * 4096 + 6]);
		ground.writeByte(0, (short) 0);
		ground.writeByte(50, (short) 0);
		ground.writeByte(50, (short) 0);
		PacketBuffer colours = new PacketBuffer(new byte[3 * 4096]);
		for (int i = 0; i < 4096; i++) {
			// Square 50 starts at tile 3200. Tile 3222, 3230 is local 22, 30, and x runs outer,
			// giving 22 * 64 + 30 = 1438.
			if (upperOverlay && i == 22 * 64 + 30) {
				ground.writeByte(2, (short) 0);
				ground.writeShort(1, (byte) 0);
				ground.writeByte(2, (short) 0);
				ground.writeShort(0, (byte) 0);
				ground.writeShort(1, (byte) 0);
				ground.writeByte(0, (short) 0);
			} else {
				ground.writeByte(1, (short) 0);
				ground.writeShort(1, (byte) 0);
			}
			colours.writeMedium(GROUND, (byte) 0);
		}
		CacheGroupLoader map = namedArchive(19, "main", new String[] {Strings.mapIndexName, Strings.objectIndexName},
				Arrays.copyOf(area.data, area.position), Arrays.copyOf(contents.data, contents.position));
		// Element 0 shows sprite 7: 3 by 3 pixels of red.
		ClientState2 element = new ClientState2(0);
		element.spriteId = 7;
		element.category = category;
		SpriteCache.sprites = new ClientState2[] {element};
		int[] red = new int[9];
		Arrays.fill(red, ELEMENT);
		// Keyed by the element's spriteId 7.
		ClientState2.cache.put(new Sprite(red, 3, 3), 7);
		// Square 50_50 is drawn afresh, not taken from another case's picture of it.
		RegionSprites.sprites.clear();
		DynamicObjects manager = new DynamicObjects();
		manager.initialise(map, CacheArchiveTest.archiveWith(18, Arrays.copyOf(ground.data, ground.position)), CacheArchiveTest.archiveWith(20, colours.data), null, null, null,
				(byte) 0);
		return manager;
	}

	/**
	 * Draws the manager's area into a 200 by 100 view. It shows tiles 3207 to 3256 left to right
	 * and 3220 to 3244 bottom to top, so tile 3232, 3240 (the element's) sits 100 pixels from the
	 * left and 16 from the top, and tile 3222, 3230 covers pixels 60 to 63 and rows 56 to 59.
	 */
	static int[] draw(DynamicObjects manager) {
		// At 4 pixels a tile, 200 by 100 pixels show 50 by 25 tiles around 3232, 3232.
		int[] view = new int[200 * 100];
		Draw2D.bind(view, 200, 100);
		manager.draw(0, 0, 200, 100, 1, (byte) 0);
		return view;
	}

	@Test
	void areaGroundAndElementDrawIntoTheView() throws Exception {
		DynamicObjects manager = openArea(false, 0);
		int[] view = draw(manager);

		assertTrue(manager.isOpen((byte) 0));
		// Tile 3209, 3222, far from the element and the overlay, shows plain ground.
		assertEquals(GROUND, view[90 * 200 + 10] & 0xffffff);
		assertEquals(ELEMENT, view[16 * 200 + 100] & 0xffffff);
	}

	@Test
	void anOverlayOnAnUpperLayerFillsItsTile() throws Exception {
		// Overlay 1 takes colour definition 0, here magenta, which the map shows as the area's
		// background colour: black, unlike the ground around it.
		ColourDefinition magenta = new ColourDefinition();
		magenta.rgb = 0xff00ff;
		ColourDefinition.cache.put(magenta, 0);
		try {
			int[] view = draw(openArea(true, 0));

			// Pixel 61, row 57 lies inside tile 3222, 3230. Pixel 65 is the next tile, 3223.
			assertEquals(0, view[57 * 200 + 61] & 0xffffff);
			assertEquals(GROUND, view[57 * 200 + 65] & 0xffffff);
		} finally {
			ColourDefinition.cache.refresh(0);
		}
	}

	@Test
	void elementsOfADisabledCategoryAreLeftOut() throws Exception {
		DynamicObjects manager = openArea(false, 5);
		manager.setCategoryEnabled(5, false, (short) 0);
		int[] view = draw(manager);

		// The element's own pixel shows only ground.
		assertEquals(GROUND, view[16 * 200 + 100] & 0xffffff);
	}
}
