package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The server's camera: a position packet, then frames that move the camera there and stop it. */
class CameraTest {

	@Test
	void framesMoveTheCameraToItsTargetThenItStaysUntilReset() {
		PairKey.initArrays(0);
		WidgetType.mwValue = 0;
		GroupDecoder.index = 0;
		client.playerCount = 0;
		Entity local = RequestHeaders.sharedList = new Entity();
		local.resetPath(50, 50, 0);
		client.cameraYaw = 0;
		client.cameraPitch = 200;
		GameView.prepare();
		// The camera's x while it follows the player, kept to compare with after the reset.
		int followX = RenderWriter.counter;

		// Camera to scene tile (60, 55), 500 over the ground, steps of 16 plus 40 per mille.
		int[] packet = {60, 55, 500 >> 8, 500 & 255, 16, 40};
		// The handler reads the packet from the writer's in-buffer, rewound before and after the
		// writes.
		PacketBuffer2 buffer = client.packetWriter.inBuffer;
		buffer.position = 0;
		for (int value : packet) {
			buffer.writeByte(value, (short) 0);
		}
		buffer.position = 0;
		ServerPackets.handle(6, buffer, packet.length);
		assertTrue(client.cameraMoving);

		int frames = 0;
		for (; client.cameraMoving && frames < 500; ++frames) {
			GameView.prepare();
		}
		assertFalse(client.cameraMoving);
		assertTrue(frames > 1, "the camera moves in steps");
		// A tile's centre in scene units is 128 per tile plus half a tile: 60 * 128 + 64 = 7744.
		assertEquals(60 * 128 + 64, RenderWriter.counter);
		assertEquals(55 * 128 + 64, GameLoader.lastProgress);
		// The height is held negated, so 500 up reads -500.
		assertEquals(-500, ObjectDefinitionComparator.sortPass);
		assertEquals(200, client.cameraPitch);
		assertEquals(0, client.cameraYaw);
		// One more frame after stopping leaves the camera where it is.
		GameView.prepare();
		assertEquals(60 * 128 + 64, RenderWriter.counter);

		// Reset: the camera follows the player again.
		ServerPackets.handle(11, buffer, 0);
		GameView.prepare();
		assertEquals(followX, RenderWriter.counter);
	}
}
