package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** An inventory packet fills the item grid it names, which then draws its items' icons. */
class InventoryTest {

	@Test
	void inventoryPacketFillsTheGridWhichDrawsTheIcon() {
		// A legacy grid (type 2) of 2 by 1 slots, 4 pixels apart, as the interface archive holds it.
		PacketBuffer2 file = new PacketBuffer2(64);
		for (int value : new int[] {2, 0}) {
			file.writeByte(value, (short) 0);
		}
		for (int value : new int[] {0, 0, 0, 2, 1}) {
			file.writeShort(value, (byte) 0);
		}
		file.writeByte(0, (short) 0);
		file.writeShort(65535, (byte) 0);
		file.writeShort(65535, (byte) 0);
		file.writeBytes(new byte[] {0, 0, 1, 1, 1, 0, 4, 4}, 0, 8, 0);
		// No slot offsets or sprites, no actions, no spell verb, name or mask.
		file.writeBytes(new byte[20 + 5 + 2 + 2], 0, 29, 0);
		file.position = 0;
		ScriptState grid = new ScriptState();
		grid.layerBase = 2 << 16;
		grid.decodeLegacy(file, 0);
		ComponentLoadState.loaded = new boolean[3];
		ModelTable.components = new ScriptState[3][];
		ModelTable.components[2] = new ScriptState[] {grid};
		ComponentLoadState.loaded[2] = true;

		// Inventory 93 shown in it: slot 0 empty, slot 1 item 4 (count 1), slot 2 past the grid.
		PacketBuffer2 packet = new PacketBuffer2(64);
		// The grid's id, inventory 93, and 3 slots, each an id short and a count byte.
		packet.writeInt(2 << 16, 0);
		packet.writeShort(93, (byte) 0);
		packet.writeShort(3, (byte) 0);
		// Each id goes out as the item plus one: 5 is item 4 and 0 is an empty slot.
		for (int[] slot : new int[][] {{0, 0}, {5, 1}, {5, 1}}) {
			packet.writeShort(slot[0], (byte) 0);
			packet.writeByte(slot[1], (short) 0);
		}
		int length = packet.position;
		packet.position = 0;
		ServerPackets.handle(7, packet, length);
		// Only the grid's 2 slots are filled, holding the ids as sent. The third slot is dropped.
		assertArrayEquals(new int[] {0, 5}, grid.childXs);

		// Item 4 and its model (lit, as ItemDefinition3.getModel keeps it): the grid draws its icon.
		ItemDefinition3 item = new ItemDefinition3();
		item.id = 4;
		// Cached under id 4, so the draw finds the definition here.
		ItemDefinition3.cache.put(item, 4);
		ItemDefinition3.modelCache.put(ModelDrawTest.threeFaces(), 4);
		Rasterizer.colourPalette[10] = ModelDrawTest.RED;
		Rasterizer.colourPalette[20] = ModelDrawTest.BLUE;
		int[] pixels = new int[100 * 50];
		Draw2D.bind(pixels, 100, 50);
		WidgetTextOverlay.draw(new ScriptState[] {grid}, -1, 0, 0, 100, 50, 10, 10, 0, (byte) 0);
		// Slot 1 starts at 10 + 32 + 4; the model's near face is at its icon's centre.
		assertEquals(ModelDrawTest.BLUE, pixels[26 * 100 + 62]);
		// Slot 1's icon starts at x 10 + 32 + 4 = 46 and is centred at 62; y 10 + 16 = 26. Slot 0
		// is empty and leaves its centre (26, 26) undrawn.
		assertEquals(0, pixels[26 * 100 + 26]);
	}
}
