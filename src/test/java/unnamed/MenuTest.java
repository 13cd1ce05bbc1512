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
		assertEquals(1003, client.entryOpcodes[0]);
		assertEquals("Talk-to", client.entryActions[1]);

		MenuActions.carryOut(1, 0);
		Packet packet = client.packetWriter.queue.pollFirst();
		assertSame(ItemSlotType.slot32, packet.type);
		packet.buffer.position = 1;
		assertEquals(1, packet.buffer.readUnsignedByte(0));
		assertEquals(7, packet.buffer.readUnsignedShort(0));
		assertNull(client.packetWriter.queue.pollFirst());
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
		MenuBuilder.rebuild(0);
		// Just below the view's centre: the tile in front of the player (the camera looks north).
		InputSampler.buildMenu(256, 167 + 60, 0, 0, 0);
		assertEquals(23, client.entryOpcodes[0]);

		MenuActions.carryOut(0, 0);
		assertEquals(50, client.destinationX);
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
		UidCounter.mouseX = 185;
		UidCounter.mouseY = 110;
		MenuBuilder.process(0);
		assertTrue(client.menuOpen);

		UidCounter.mouseX = 200;
		MenuBuilder.process(0);
		assertFalse(client.menuOpen);
		assertNull(client.packetWriter.queue.pollFirst());
	}
}
