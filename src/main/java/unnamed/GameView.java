package unnamed;

/**
 * What the scene needs before each draw: the camera looking at the local player, and the players
 * and NPCs put on their tiles for the frame.
 */
public final class GameView {

	static void prepare() {
		Entity local = RequestHeaders.sharedList;
		if (local == null) {
			return;
		}
		// Pitch as the camera's easing keeps it (128 to 383); the camera backs off further the
		// steeper it looks down.
		int pitch = Math.max(128, Math.min(383, client.cameraPitch));
		int distance = pitch * 3 + 600;
		int across = distance * Rasterizer.cosine[pitch] >> 16;
		RenderWriter.counter = local.sceneX + (across * Rasterizer.sine[client.cameraYaw] >> 16);
		GameLoader.lastProgress = local.sceneY - (across * Rasterizer.cosine[client.cameraYaw] >> 16);
		ObjectDefinitionComparator.sortPass = SpriteCache.getHeight(local.sceneX, local.sceneY, WidgetType.mwValue, 0) - 50 - (distance * Rasterizer.sine[pitch] >> 16);
		client.cameraPitch = pitch;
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
