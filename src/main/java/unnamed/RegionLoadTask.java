/*
 * A Callable that builds an Effect's table and then stores it in one of the loader's texture
 * grids. The grid is altTextures for TRANSFORM and faceTextures otherwise, indexed by slot and by
 * the tile type's rotation. Static helpers unpack a key field and queue a move for a found Loc,
 * starting from the shared scene position.
 */
package unnamed;

import java.util.concurrent.Callable;

public class RegionLoadTask implements Callable {

	final ChannelKind region;
	final TileType cacheLayer;
	final int slot;

	final ModelLoader loader;
	final Effect target;

	@Override
	public Object call() {
		this.target.buildTable(26018598);
		Effect[][] textureLayers;
		if (ChannelKind.TRANSFORM == this.region) {
			textureLayers = this.loader.altTextures;
		} else {
			textureLayers = this.loader.faceTextures;
		}
		// The tile type's rotation picks the column; NONE has rotation -1 and would throw here.
		textureLayers[this.slot][this.cacheLayer.getRotation(608537711)] = this.target;
		return null;
	}

	RegionLoadTask(ModelLoader loader, Effect target, ChannelKind region, TileType cacheLayer, int slot) {
		this.loader = loader;
		this.target = target;
		this.region = region;
		this.cacheLayer = cacheLayer;
		this.slot = slot;
	}

	// reads the value stored from bit 17 upwards of a packed key
	public static int unpackChunkX(long code) {
		// The mask keeps bits 17 to 48; e.g. code 0x60000 (bits 17 and 18) gives 3.
		return (int) ((code >>> 17) & 0xFFFFFFFFL);
	}

	static void queueMove(int idx, TilePoint next, boolean b, int off) {
		Loc actor = DynamicObjects.getInstance(-1675876851).findLoc(idx, -146016730);
		int localPlane = RequestHeaders.sharedList.plane;
		// Shifting right by 7 divides by 128 and drops the remainder, so 1000 becomes 7; X is then
		// offset by TextField.counter and Y by client.baseY.
		int globalX = RequestHeaders.sharedList.sceneX >> 7;
		int globalY = RequestHeaders.sharedList.sceneY >> 7;
		int localX = globalX + TextField.counter;
		int localY = client.baseY + globalY;
		TilePoint localStart = new TilePoint(localPlane, localX, localY);
		DynamicObjects.getInstance(-402311716).requestMove(actor, localStart, next, b, -1866070089);

	}

}
