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
}
