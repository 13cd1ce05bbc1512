package unnamed;

public class PairKey implements IndexedEnum {

	public final int tag;
	final int rank;
	/**
	 * getIndex returns the rank, so ranks must be unique across constants.
	 */
	static final PairKey zero = new PairKey(0, 0);
	static final PairKey first = new PairKey(2, 1);
	static final PairKey second = new PairKey(1, 2);
	static long stamp;

	static final void clearPendingSprites(short dummy) {
		if (null != AudioState.pendingTrack)
			AudioState.pendingTrack.stop(-1338175915);
		if (Shared.activeTrack != null)
			Shared.activeTrack.stop(1835517000);
	}

	@Override
	public int getIndex(byte dummy) {
		return rank;
	}

	PairKey(int tag, int rank) {
		this.tag = tag;
		this.rank = rank;
	}
	static void initArrays(int dummy) {
		// Height and flag grids are 105 wide, one more than the 104 tile grids, so corners at the
		// far edge have a value.
		Tiles.minPlane = 99;
		Tiles.underlays = new short[4][104][104];
		Overlays.overlays = new short[4][104][104];
		Tiles.overlayShapes = new byte[4][104][104];
		Tiles.overlayRotations = new byte[4][104][104];
		Heights.heights = new int[4][105][105];
		Tiles.tileFlags = new byte[4][105][105];
		Lighting.lightness = new int[105][105];
		Hues.hues = new int[104];
		Saturations.saturations = new int[104];
		Tiles.luminances = new int[104];
		Blending.buffer = new int[104];
		Multipliers.multipliers = new int[104];
	}

}
