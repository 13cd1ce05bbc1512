/*
 * Builds a collision map with a wall between a walker and its goal, asks an Entity to move past
 * it, then retraces the recorded waypoints from the start, checking that no step enters a blocked
 * tile or passes diagonally beside one and that the route is ten steps long.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class PathingTest {

	static CollisionMap walledMap() {
		CollisionMap map = new CollisionMap(104, 104);
		// A loaded region clears the "not loaded" bit on its tiles.
		for (int x = 1; x < 103; x++) {
			for (int y = 1; y < 103; y++) {
				map.flags[x][y] &= ~0x1000000;
			}
		}
		map.addBlockedArea(47, 52, 7, 1, false, 0);
		return map;
	}

	static boolean blocked(CollisionMap map, int x, int y) {
		// Bit 0x100 is the one this test treats as a blocked tile.
		return (map.flags[x][y] & 0x100) != 0;
	}

	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void walkRoutesAroundAWallWithoutCuttingItsCorners() {
		CollisionMap map = walledMap();
		client.collisionMaps[0] = map;
		Entity walker = new Entity();
		walker.resetPath(50, 50, 0);

		walker.move(50, 54, MovementSpeed.NORMAL, 0);

		assertEquals(50, walker.pathX[0]);
		assertEquals(54, walker.pathY[0]);
		assertTrue(walker.historyCount >= 2, "a straight line crosses the wall");
		// Index historyCount holds the start and index 0 the destination, so the retrace runs from
		// the highest index down.
		int x = walker.pathX[walker.historyCount];
		int y = walker.pathY[walker.historyCount];
		assertEquals(50, x);
		assertEquals(50, y);
		int steps = 0;
		for (int i = walker.historyCount - 1; i >= 0; i--) {
			while (x != walker.pathX[i] || y != walker.pathY[i]) {
				// signum moves one tile at a time, diagonally until one axis matches the waypoint,
				// then straight.
				int dx = Integer.signum(walker.pathX[i] - x);
				int dy = Integer.signum(walker.pathY[i] - y);
				assertFalse(blocked(map, x + dx, y + dy), "stepped into the wall at " + (x + dx) + "," + (y + dy));
				// A diagonal step counts as cutting a corner when either of its two orthogonal
				// neighbours is blocked.
				assertFalse(dx != 0 && dy != 0 && (blocked(map, x + dx, y) || blocked(map, x, y + dy)), "cut a corner");
				x += dx;
				y += dy;
				steps++;
			}
			assertEquals(MovementSpeed.NORMAL, walker.pathOrientations[i]);
		}
		// The shortest way passes an end of the wall: 5 moves up to it, 1 past it, 4 back.
		assertEquals(10, steps);
	}
}
