package unnamed;

/**
 * World-map data of one whole 64x64 region. The header maps a source region (planes, sizeX) and
 * plane offset (baseX) onto the shown region (sizeY, planeCount); baseY is the layer count and
 * mapX, mapY the group and file of its tile data.
 */
public class Landscape extends RegionData {

	static int cameraMoveStep;

	/**
	 * Each call builds a new array of the three tiers in order ZERO, ONE, TWO.
	 */
	static Tier[] getTierTable(int dummy) {
		return new Tier[] {Tier.ZERO, Tier.ONE, Tier.TWO};
	}

	// The first byte must equal StyleKind.PRIMARY.value.
	void decode(PacketBuffer buffer, int dummy) {
		// decode and apply both start with this marker byte, so a file of another style fails
		// before any of its fields are read.
		if (buffer.readUnsignedByte(953878016) != StyleKind.PRIMARY.value) {
			throw new IllegalStateException("");
		}
		this.baseX = buffer.readUnsignedByte(953878016);
		this.baseY = buffer.readUnsignedByte(953878016);
		this.planes = buffer.readUnsignedShort(1892296506);
		this.sizeX = buffer.readUnsignedShort(2101284650);
		this.sizeY = buffer.readUnsignedShort(465994674);
		this.planeCount = buffer.readUnsignedShort(1586181252);
		this.mapX = buffer.readSmartOrMinusOne((byte) -66);
		this.mapY = buffer.readSmartOrMinusOne((byte) 13);
	}

	@Override
	void apply(PacketBuffer buffer, byte dummy) {
		// At most 4 layers are kept: a larger count from the header is cut to 4 before the layer
		// arrays are sized.
		this.baseY = Math.min(this.baseY, 4);
		// Shapes always have one layer, whatever the layer count is.
		this.shapes = new short[1][64][64];
		this.overlayIds = new short[this.baseY][64][64];
		this.overlayRotations = new byte[this.baseY][64][64];
		this.overlayPaths = new byte[this.baseY][64][64];
		this.locations = new TileFlag[this.baseY][64][64][];
		if (buffer.readUnsignedByte(953878016) != StyleKind.PRIMARY.value) {
			throw new IllegalStateException("");
		}
		// The file must name the same shown region as the header.
		int regionX = buffer.readUnsignedByte(953878016);
		int regionY = buffer.readUnsignedByte(953878016);
		if (regionX != this.sizeY || regionY != this.planeCount) {
			throw new IllegalStateException("");
		}
		// Tiles are read column by column: all 64 y of x 0, then x 1, 4096 tiles in all.
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				this.decode(x, y, buffer, (byte) 92);
			}
		}
	}

	@Override
	public int hashCode() {
		// sizeY takes the low 8 bits and planeCount the bits above them, e.g. 50 and 53 give 50 |
		// 53 << 8 = 13618. It uses the same two fields that equals compares.
		return this.sizeY | this.planeCount << 8;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Landscape that && that.sizeY == this.sizeY && that.planeCount == this.planeCount;
	}
}
