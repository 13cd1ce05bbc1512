/*
 * Holds an immutable pair of ints, with rank as the value getLevel reports, and three shared
 * constants. It also has static helpers that pump two shared objects when they are present and
 * allocate the scene tile arrays.
 */
package unnamed;

public class PairKey implements Identified {

	public final int tag;
	final int rank;
	static final PairKey zero = new PairKey(0, 0);
	static final PairKey first = new PairKey(2, 1);
	static final PairKey second = new PairKey(1, 2);
	static long stamp;

	static final void clearPendingSprites(short dummy) {
		if (null != CacheWriter.sharedCache)
			CacheWriter.sharedCache.pump(-1338175915);
		if (ConnectionPoller.activeTrack != null)
			ConnectionPoller.activeTrack.pump(1835517000);
	}

	@Override
	public int getLevel(byte dummy) {
		return rank;
	}

	PairKey(int tag, int rank) {
		this.tag = tag;
		this.rank = rank;
	}
	static void initArrays(int dummy) {
		TileData.minPlane = 99;
		TileData.underlays = new short[4][104][104];
		TileData.overlays = new short[4][104][104];
		TileData.overlayShapes = new byte[4][104][104];
		TileData.overlayRotations = new byte[4][104][104];
		// Height and shadow grids are 105 on each axis, one more than the 104-tile grids; minPlane
		// starts at 99.
		TileData.heights = new int[4][105][105];
		TileData.shadows = new byte[4][105][105];
		TileData.lightness = new int[105][105];
		CacheClearer.sceneIndices = new int[104];
		TileData.saturations = new int[104];
		TileData.luminances = new int[104];
		TileData.blending = new int[104];
		TileData.multipliers = new int[104];
	}

}
