/*
 * Parses a JSON list of three worlds with ConfigParser.parseWorlds. It checks the count and that
 * ConfigParser.widgetDefs comes out in id order. After NodeIterator2.removeSlot(1, 0, 0) the order
 * goes by population, with populations 5, 9 and -1 giving ids 3, 1, 2.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class WorldListTest {

	@Test
	void worldListIsParsedSortedByIdThenByPlayers() {
		String json = "[{\"id\":3,\"address\":\"a\",\"population\":5,\"location\":0,\"activity\":\"-\",\"flags\":0,\"mode\":0},"
				+ "{\"id\":1,\"address\":\"b\",\"population\":9,\"location\":0,\"activity\":\"-\",\"flags\":1,\"mode\":0},"
				+ "{\"id\":2,\"address\":\"c\",\"population\":-1,\"location\":1,\"activity\":\"x\",\"flags\":0,\"mode\":0}]";
		ErrorReporter.slotIds = new int[] {0, 1, 2, 3};
		ErrorReporter.slotValues = new int[4];

		ConfigParser.parseWorlds(json.getBytes(StandardCharsets.UTF_8), 0);

		assertEquals(3, ErrorReporter.count);
		assertArrayEquals(new int[] {1, 2, 3}, ids());
		assertEquals("b", ConfigParser.widgetDefs[0].address);
		// World "b" has flags 1, which isMembers reports as true.
		assertTrue(ConfigParser.widgetDefs[0].isMembers(0));

		NodeIterator2.removeSlot(1, 0, 0);

		// An offline world (-1) sorts last.
		assertArrayEquals(new int[] {3, 1, 2}, ids());
	}

	static int[] ids() {
		return java.util.Arrays.stream(ConfigParser.widgetDefs).mapToInt(world -> world.id).toArray();
	}
}
