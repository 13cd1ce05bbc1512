package unnamed;

/**
 * What the scene needs before each draw: the camera looking at the local player, and the players
 * and NPCs put on their tiles for the frame.
 */
public final class GameView {

	/** The plane the minimap image shows; -1 when a new region is to be shown. */
	static int minimapPlane = -1;
	/** Overhead text colours by the number its name prefix gives (Strings.colourPrefix0 to 5). */
	static final int[] OVERHEAD_COLOURS = {0xffff00, 0xff0000, 0x00ff00, 0x00ffff, 0xff00ff, 0xffffff};

	/**
	 * Each cycle: the minimap turns with the camera, and its image is built again for a new region
	 * or when the local player's plane changes.
	 */
	static void updateMinimap() {
		client.minimapAngle = client.cameraYaw;
		if (ServerPackets.pendingChunkX == -1 && TileData.heights != null && GameView.minimapPlane != WidgetType.mwValue) {
			BrowserLauncher.buildSceneShading(WidgetType.mwValue, 0);
			GameView.minimapPlane = WidgetType.mwValue;
		}
	}

	/**
	 * Each cycle, unless a text field holds the keys: Left and Right (client keys 96, 97) turn the
	 * camera's yaw, Up and Down (98, 99) its pitch within the range ColourDefinition.smoothCamera
	 * keeps (128 to 383).
	 */
	static void turnCamera() {
		if (client.focusManager.getFocused((short) 0) != null) {
			return;
		}
		if (client.keyboard.isKeyDown(96, (byte) 0)) {
			client.cameraYaw = client.cameraYaw + 12 & 2047;
		}
		if (client.keyboard.isKeyDown(97, (byte) 0)) {
			client.cameraYaw = client.cameraYaw - 12 & 2047;
		}
		if (client.keyboard.isKeyDown(98, (byte) 0)) {
			client.cameraPitch = Math.min(383, client.cameraPitch + 4);
		}
		if (client.keyboard.isKeyDown(99, (byte) 0)) {
			client.cameraPitch = Math.max(128, client.cameraPitch - 4);
		}
	}

	/**
	 * The overhead texts the actors queued this frame, centred on their points in the view in the
	 * bold font; the queue then starts again. Colours past white (flashing, glowing) and the
	 * effects are drawn plain.
	 */
	static void drawOverheads() {
		for (int i = 0; i < client.overheadCount; ++i) {
			int colour = client.overheadColors[i] < GameView.OVERHEAD_COLOURS.length ? GameView.OVERHEAD_COLOURS[client.overheadColors[i]] : GameView.OVERHEAD_COLOURS[0];
			HeaderSpriteHolder.headerSprite.drawCentered(client.overheadTexts[i], client.viewX + client.overheadX[i], client.viewY + client.overheadY[i], colour, 0);
		}
		client.overheadCount = 0;
	}

	static void prepare() {
		Entity local = RequestHeaders.sharedList;
		if (local == null) {
			return;
		}
		if (client.serverCamera) {
			// The server's camera moves and turns towards its targets, then stays there.
			if (client.cameraMoving || client.cameraTurning) {
				RenderSlot.resetIfChanged(0);
			}
		} else {
			// Pitch as the camera's easing keeps it (128 to 383); the camera backs off further the
			// steeper it looks down.
			int pitch = Math.max(128, Math.min(383, client.cameraPitch));
			int distance = pitch * 3 + 600;
			int across = distance * Rasterizer.cosine[pitch] >> 16;
			RenderWriter.counter = local.sceneX + (across * Rasterizer.sine[client.cameraYaw] >> 16);
			GameLoader.lastProgress = local.sceneY - (across * Rasterizer.cosine[client.cameraYaw] >> 16);
			ObjectDefinitionComparator.sortPass = SpriteCache.getHeight(local.sceneX, local.sceneY, WidgetType.mwValue, 0) - 50 - (distance * Rasterizer.sine[pitch] >> 16);
			client.cameraPitch = pitch;
		}
		++client.cycleStamp;
		for (int i = 0; i < GroupDecoder.index; ++i) {
			SampleResampler.processPlayerMove(client.entities[GroupDecoder.ids[i]], false, 0);
		}
		for (int i = 0; i < client.playerCount; ++i) {
			int index = client.playerIndices[i];
			Player npc = client.players[index];
			if (npc != null && npc.hasModel(0)) {
				int height = SpriteCache.getHeight(npc.sceneX, npc.sceneY, WidgetType.mwValue, 0);
				ChunkSection.viewBounds.enqueueBasic(WidgetType.mwValue, npc.sceneX, npc.sceneY, height, npc.size * 64 - 64 + 60, npc, npc.animId, FlagChecker.computeTag(0, 0, 1, false, index, 0), npc.moving);
			}
		}
	}
}
