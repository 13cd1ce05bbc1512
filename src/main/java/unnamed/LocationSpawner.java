package unnamed;

/**
 * A location change from a zone update on one tile and scene layer (0 wall, 1 wall decoration,
 * 2 object, 3 ground decoration). It starts startDelay cycles later; with an end delay it lasts
 * until then and the location that stood there before comes back.
 */
public class LocationSpawner extends Node {

	static NodeList pending = new NodeList();
	int plane;
	int x;
	int y;
	int layer;
	int previousId = -1;
	int previousShape;
	int previousRotation;
	int id;
	int shape;
	int rotation;
	int startCycle;
	int endCycle;
	boolean applied;

	/**
	 * Queues the change (id -1 removes the location), replacing any change still pending on the
	 * same tile and layer; one without a start delay is made at once.
	 */
	static void spawn(int plane, int x, int y, int layer, int id, int shape, int rotation, int ops, int startDelay, int endDelay, byte dummy) {
		LocationSpawner entry = null;
		// Looks for a pending entry on the same tile and layer, so that at most one change per
		// slot is queued.
		for (LocationSpawner e = (LocationSpawner) pending.takeFirst(); e != null; e = (LocationSpawner) pending.nextNode()) {
			if (e.plane == plane && e.x == x && e.y == y && e.layer == layer) {
				entry = e;
				break;
			}
		}
		if (entry == null) {
			entry = new LocationSpawner();
			entry.plane = plane;
			entry.x = x;
			entry.y = y;
			entry.layer = layer;
			// Only a new entry records what stood there before. A replacing entry keeps the first
			// entry's previous location, so the restore brings back the original rather than an
			// earlier change.
			long tag = tagAt(plane, x, y, layer);
			if (tag != 0L) {
				int config = ChunkSection.viewBounds.getObjectConfig(plane, x, y, tag);
				entry.previousId = RegionLoadTask.unpackChunkX(tag);
				// The shape is the config's low 5 bits and the rotation is bits 6 and 7: config
				// 0x4A gives shape 10 and rotation 1.
				entry.previousShape = config & 31;
				entry.previousRotation = config >> 6 & 3;
			}
			pending.addLast(entry);
		}
		entry.id = id;
		entry.shape = shape;
		entry.rotation = rotation;
		// Both cycles are absolute; an end of -1 means the change stays.
		entry.startCycle = client.cycle + startDelay;
		entry.endCycle = endDelay == -1 ? -1 : client.cycle + endDelay;
		// Cleared so that a replacing entry is made again with the new id, even if the old one was
		// already applied.
		entry.applied = false;
		if (startDelay == 0) {
			// A zero delay runs a full process pass, which also handles every other entry that is
			// due.
			process(0);
		}
	}

	// Once per game cycle: makes the changes that are due and restores the expired ones.
	static void process(int dummy) {
		for (LocationSpawner e = (LocationSpawner) pending.takeFirst(); e != null; e = (LocationSpawner) pending.nextNode()) {
			if (!e.applied && client.cycle >= e.startCycle) {
				place(e.plane, e.x, e.y, e.layer, e.id, e.shape, e.rotation);
				e.applied = true;
				// A lasting change needs no restore, so its entry is dropped once it is made.
				if (e.endCycle == -1) {
					e.unlink();
				}
			} else if (e.applied && e.endCycle != -1 && client.cycle >= e.endCycle) {
				place(e.plane, e.x, e.y, e.layer, e.previousId, e.previousShape, e.previousRotation);
				e.unlink();
			}
		}
	}

	static long tagAt(int plane, int x, int y, int layer) {
		ViewBounds scene = ChunkSection.viewBounds;
		// Layer 3, or any other value, reads the ground decoration.
		return layer == 0 ? scene.getWallTag(plane, x, y) : layer == 1 ? scene.getWallDecorationTag(plane, x, y)
				: layer == 2 ? scene.getObjectTag(plane, x, y) : scene.getGroundDecorationTag(plane, x, y);
	}

	// Takes the location on the layer out of the scene and collision map, then adds id (unless -1).
	static void place(int plane, int x, int y, int layer, int id, int shape, int rotation) {
		ViewBounds scene = ChunkSection.viewBounds;
		CollisionMap collision = client.collisionMaps[plane];
		long tag = tagAt(plane, x, y, layer);
		// Tag 0 means the layer is empty, so there is nothing to remove and only the add is done.
		if (tag != 0L) {
			int config = scene.getObjectConfig(plane, x, y, tag);
			int oldShape = config & 31;
			int oldRotation = config >> 6 & 3;
			MapTileSetter.remove(plane, x, y, 0);
			SceneManager def = ValueType.loadEntry(RegionLoadTask.unpackChunkX(tag), (short) 0);
			if (layer == 0) {
				scene.removeWall(plane, x, y);
				// Collision is cleared only for definitions with a clip mode; for ground
				// decorations, only clip mode 1 clears anything.
				if (def.clipMode != 0) {
					collision.removeWall(x, y, oldShape, oldRotation, def.blocksLineOfSight, (byte) 0);
				}
			} else if (layer == 1) {
				scene.removeWallDecoration(plane, x, y);
			} else if (layer == 2) {
				scene.removeGameObject(plane, x, y);
				if (def.clipMode != 0) {
					collision.clearBlockedArea(x, y, def.sizeX, def.sizeY, oldRotation, def.blocksLineOfSight, 0);
				}
			} else {
				scene.removeGroundDecoration(plane, x, y);
				if (def.clipMode == 1) {
					collision.clearBridgeFlag(x, y, 0);
				}
			}
		}
		// -1, from a removal or from restoring an empty layer, leaves the slot empty.
		if (id >= 0) {
			ComponentBase.addLocation(plane, x, y, id, rotation, shape, scene, collision, 0);
		}
	}
}
