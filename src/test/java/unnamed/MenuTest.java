package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The right-click menu: entries as the builders add them, sorted, and the chosen one carried out. */
class MenuTest {

	@Test
	void chosenNpcActionGoesOutWithTheNpcIndex() {
		client.packetWriter.cipher = new PacketCipher(new int[4]);
		client.packetWriter.queue.clear();
		MenuBuilder.rebuild(0);
		Player npc = new Player();
		npc.definition = new ActorDefinition();
		npc.definition.name = "Guard";
		npc.definition.combatLevel = 0;
		npc.definition.actions[0] = "Talk-to";
		PlayerLocation.drawPlayerOptions(npc, 7, 40, 41, 0);
		TileType.sortMinimapEntries(0);
		// Examine sinks below the action, which is the top entry.
		assertEquals(2, client.menuOptionCount);
		// Entry 0 is the bottom of the menu, so Examine sorts there.
		assertEquals(1003, client.entryOpcodes[0]);
		assertEquals("Talk-to", client.entryActions[1]);

		// Index 1 holds Talk-to, the top entry.
		MenuActions.carryOut(1, 0);
		Packet packet = client.packetWriter.queue.pollFirst();
		assertSame(ItemSlotType.slot32, packet.type);
		packet.buffer.position = 1;
		assertEquals(1, packet.buffer.readUnsignedByte(0));
		// The npc index 7, as given to drawPlayerOptions.
		assertEquals(7, packet.buffer.readUnsignedShort(0));
		assertNull(client.packetWriter.queue.pollFirst());
	}

	@Test
	void fifthLocationActionGoesOutAsLocationOpFive() {
		client.packetWriter.cipher = new PacketCipher(new int[4]);
		client.packetWriter.queue.clear();
		MenuBuilder.rebuild(0);
		// Option slot 4 of a location takes opcode 1001; it is location op 5, not a ground item op.
		MenuActions.addMenuEntry("Search", "Chest", 1001, 77, 10, 20, 0, (short) 0);

		MenuActions.carryOut(0, 0);
		Packet packet = client.packetWriter.queue.pollFirst();
		assertSame(ItemSlotType.slot1, packet.type);
		packet.buffer.position = 1;
		assertEquals(5, packet.buffer.readUnsignedByte(0));
		assertEquals(77, packet.buffer.readUnsignedShort(0));
	}

	@Test
	void spellCastOnAComponentSendsTheSpellAndTheComponent() {
		client.packetWriter.cipher = new PacketCipher(new int[4]);
		client.packetWriter.queue.clear();
		MenuBuilder.rebuild(0);
		// Spark (component 3:12, item 5) is selected, and may be cast on components (mask bit 32).
		client.isSpellSelected = true;
		// A component id is group << 16 | child.
		SpellSelection.widgetId = 3 << 16 | 12;
		SpellSelection.childIndex = -1;
		SpellSelection.itemId = 5;
		TextAttribute.ogCount = 32;
		client.selectedSpellActionName = "Cast";
		client.selectedSpellName = "Spark";
		// Component 1:3 takes a cast by its flag bit 21.
		ScriptState button = new ScriptState();
		button.fromV2Format = true;
		button.layerBase = 1 << 16 | 3;
		button.childIndex = 2;
		button.itemId = 7;
		button.flags = 1 << 21;
		WidgetType.drawWidget(button, 0, 0, (byte) 0);
		assertEquals(58, client.entryOpcodes[0]);

		MenuActions.carryOut(0, 0);
		Packet packet = client.packetWriter.queue.pollFirst();
		assertSame(ItemSlotType.slot58, packet.type);
		packet.buffer.position = 1;
		assertEquals(3 << 16 | 12, packet.buffer.readInt(0));
		// Child index -1 goes out as 65535.
		assertEquals(65535, packet.buffer.readUnsignedShort(0));
		assertEquals(5, packet.buffer.readUnsignedShort(0));
		assertEquals(1 << 16 | 3, packet.buffer.readInt(0));
		assertEquals(2, packet.buffer.readUnsignedShort(0));
		assertEquals(7, packet.buffer.readUnsignedShort(0));
		// Casting clears the selected spell.
		assertFalse(client.isSpellSelected);
	}

	@Test
	void walkHereAimsFromTheViewsCentre() {
		client.packetWriter.cipher = new PacketCipher(new int[4]);
		PairKey.initArrays(0);
		WidgetType.mwValue = 0;
		RequestHeaders.sharedList = new Entity();
		RequestHeaders.sharedList.sceneX = 50 * 128 + 64;
		RequestHeaders.sharedList.sceneY = 50 * 128 + 64;
		client.cameraPitch = 256;
		client.cameraYaw = 0;
		client.viewWidth = 512;
		client.viewHeight = 334;
		GameView.prepare();
		// A model component drawn after the scene leaves the rasterizer centred on itself.
		Rasterizer.setCenter(600, 420);
		// The Rasterizer.setCenter(600, 420) above must not move where the walk aims.
		MenuBuilder.rebuild(0);
		// Just below the view's centre: the tile in front of the player (the camera looks north).
		InputSampler.buildMenu(256, 167 + 60, 0, 0, 0);
		// (256, 227) is 60 below the centre of the 512 x 334 view.
		assertEquals(23, client.entryOpcodes[0]);

		MenuActions.carryOut(0, 0);
		assertEquals(50, client.destinationX);
		// From the player's tile (50, 50) the aimed tile is (50, 49).
		assertEquals(49, client.destinationY);
	}

	@Test
	void openMenuClosesOnceTheMouseIsWellClearOfIt() {
		client.packetWriter.queue.clear();
		client.menuOptionCount = 1;
		client.menuOpen = true;
		MenuBuilder.menuX = 100;
		MenuBuilder.menuY = 100;
		MenuBuilder.menuWidth = 80;
		MenuBuilder.menuHeight = 19;
		UidCounter.clickType = 0;
		// The menu spans x 100 to 180. At 185, 5 past it, the menu stays open; at 200, 20 past it,
		// it closes.
		UidCounter.mouseX = 185;
		UidCounter.mouseY = 110;
		MenuBuilder.process(0);
		assertTrue(client.menuOpen);

		UidCounter.mouseX = 200;
		MenuBuilder.process(0);
		assertFalse(client.menuOpen);
		// Closing by moving away sends nothing.
		assertNull(client.packetWriter.queue.pollFirst());
	}
}
