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
	/** The colours of flash1 to 3 and glow1 to 3 (Strings.colourPrefix6 to 11). */
	static final int[][] OVERHEAD_STEPS = {{0xff0000, 0xffff00}, {0x0000ff, 0x00ffff}, {0x00b000, 0x80ff80},
			{0xff0000, 0xffff00, 0x00ff00, 0x00ffff, 0x0000ff, 0xff00ff}, {0xff0000, 0xff00ff, 0x0000ff}, {0xffffff, 0x00ff00, 0x00ffff}};

	/**
	 * Each cycle: the minimap turns with the camera, and its image is built again for a new region
	 * or when the local player's plane changes.
	 */
	static void updateMinimap() {
		// The minimap angle follows the camera yaw on every cycle.
		client.minimapAngle = client.cameraYaw;
		// Rebuilt only when no chunk is pending, heights exist and the plane changed. Setting
		// minimapPlane to -1 forces one rebuild.
		if (ServerPackets.pendingChunkX == -1 && TileData.heights != null && GameView.minimapPlane != WidgetType.mwValue) {
			BrowserLauncher.buildSceneShading(WidgetType.mwValue, 0);
			// Recording the plane keeps this from rebuilding again on the next cycle.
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
			// The yaw wraps at 2048: 2040 + 12 gives 4, and 4 - 12 gives 2040.
			client.cameraYaw = client.cameraYaw + 12 & 2047;
		}
		if (client.keyboard.isKeyDown(97, (byte) 0)) {
			client.cameraYaw = client.cameraYaw - 12 & 2047;
		}
		if (client.keyboard.isKeyDown(98, (byte) 0)) {
			// The pitch moves 4 per cycle and stops at 383 here and 128 below.
			client.cameraPitch = Math.min(383, client.cameraPitch + 4);
		}
		if (client.keyboard.isKeyDown(99, (byte) 0)) {
			client.cameraPitch = Math.max(128, client.cameraPitch - 4);
		}
	}

	/**
	 * The overhead texts the actors queued this frame, centred on their points in the view in the
	 * bold font; the queue then starts again. The effects move the text: wave (1) and wave2 (2)
	 * each character on a sine over the cycle (wave2 on a circle), shake (3) up and down by less as
	 * its cycles run out, scroll (4) from right to left over its cycles, slide (5) down into place.
	 */
	static void drawOverheads() {
		ClippedSprite font = HeaderSpriteHolder.headerSprite;
		for (int i = 0; i < client.overheadCount; ++i) {
			int kind = client.overheadColors[i];
			// Kinds of 6 and above start from index 0. Only 6 to 11 are replaced below, so 12 and
			// up stay yellow.
			int colour = GameView.OVERHEAD_COLOURS[kind < 6 ? kind : 0];
			if (kind >= 6 && kind < 12) {
				// flash1 to 3 step through their colours every 10 cycles; glow1 to 3 fade into the next over 32.
				int[] steps = GameView.OVERHEAD_STEPS[kind - 6];
				// Each glow step lasts 32 cycles. The mix weight at % 32 * 8 runs 0 to 248, then
				// the next pair starts.
				int at = client.cycle % (steps.length * 32);
				// Flash: at cycle 25 with two colours, 25 / 10 % 2 gives step 0.
				colour = kind < 9 ? steps[client.cycle / 10 % steps.length] : Sprite.mix(steps[(at / 32 + 1) % steps.length], steps[at / 32], at % 32 * 8);
			}
			String text = client.overheadTexts[i];
			int effect = client.overheadEffects[i];
			int remaining = client.overheadCycles[i];
			// Centred on half the text width. Scroll adds remaining - 75, so 150 cycles left gives
			// +75 px and 75 left gives 0.
			int x = client.viewX + client.overheadX[i] - font.stringWidth(text) / 2 + (effect == 4 ? remaining - 75 : 0);
			// Slide raises the text by remaining - 125 only while more than 125 cycles remain: 150
			// gives 25 px.
			int y = client.viewY + client.overheadY[i] - (effect == 5 ? Math.max(0, remaining - 125) : 0);
			// Effects outside 1 to 3 draw the whole string in one call.
			if (effect < 1 || effect > 3) {
				font.draw(text, x, y, colour, 0);
				continue;
			}
			for (int n = 0; n < text.length(); ++n) {
				// One character at a time; an escaped < or > (Sprite2.escapeTags) is one.
				int end = text.charAt(n) == '<' ? Math.max(n, text.indexOf('>', n)) : n;
				String glyph = text.substring(n, end + 1);
				// The phase moves 32 per cycle and 256 per character, masked to 0..2047.
				int wave = client.cycle * 32 + n * 256 & 2047;
				// Shake scales by remaining / 30, so it dies out as the cycles reach 0.
				int dy = effect == 3 ? Rasterizer.sine[client.cycle * 512 & 2047] * remaining / 30 >> 16 : Rasterizer.sine[wave] * 3 >> 16;
				font.draw(glyph, x + (effect == 2 ? Rasterizer.cosine[wave] * 3 >> 16 : 0), y + dy, colour, 0);
				x += font.stringWidth(glyph);
				// Skipping to end, with the loop's ++n, steps past the whole tag.
				n = end;
			}
		}
		// Actors queue their texts again for the next frame.
		client.overheadCount = 0;
	}

	/**
	 * The line being typed (DownloadManager.chatLine) on the chat box's bottom line at the view's
	 * foot, after the local player's name and with a caret, in the chat box's plain font; not
	 * while a text field has the focus, which then takes the keys.
	 */
	static void drawChatLine() {
		Entity local = RequestHeaders.sharedList;
		// Nothing is drawn without a local player and its definition.
		if (local != null && local.definition != null && client.focusManager.getFocused((short) 0) == null) {
			// The "*" is the caret. Escaping shows typed < and > as text rather than tags. The
			// line sits 4 px above the view's foot.
			PlayerSyncUtil.sharedHolder.draw(local.definition.getName((short) 0) + ": " + Sprite2.escapeTags(DownloadManager.chatLine.toString()) + "*", client.viewX + 6, client.viewY + client.viewHeight - 4, 0xffffff, 0);
		}
	}

	/**
	 * Places the camera behind the local player unless the server controls it, then queues player
	 * models for the scene. Does nothing without a local player.
	 */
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
			// Distance grows with pitch: 128 gives 984 and 383 gives 1749.
			int distance = pitch * 3 + 600;
			// Horizontal share of the distance, turned by yaw onto x and y below.
			int across = distance * Rasterizer.cosine[pitch] >> 16;
			// counter, lastProgress and sortPass hold the camera's x, y and z, as
			// HudUtil.markTarget subtracts them.
			RenderWriter.counter = local.sceneX + (across * Rasterizer.sine[client.cameraYaw] >> 16);
			GameLoader.lastProgress = local.sceneY - (across * Rasterizer.cosine[client.cameraYaw] >> 16);
			// The camera is 50 above the ground under the player, plus the vertical share. Up is
			// negative z.
			ObjectDefinitionComparator.sortPass = SpriteCache.getHeight(local.sceneX, local.sceneY, WidgetType.mwValue, 0) - 50 - (distance * Rasterizer.sine[pitch] >> 16);
			// Stores the clamped pitch so later reads stay in 128 to 383.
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
				// Height offset size * 64 - 64 + 60: size 1 gives 60, size 2 gives 124. Players
				// without a model are not queued.
				ChunkSection.viewBounds.enqueueBasic(WidgetType.mwValue, npc.sceneX, npc.sceneY, height, npc.size * 64 - 64 + 60, npc, npc.animId, FlagChecker.computeTag(0, 0, 1, false, index, 0), npc.moving);
			}
		}
	}
}
