/*
 * Decodes one Vorbis type-1 floor. The constructor reads the setup once: partition classes, their
 * sizes and codebooks, the multiplier and each point's x. For each packet, isEmpty reads raw y
 * values into ys, and decode then turns them into heights, using the sorted x order and the used
 * flags, and scales the spectrum. isEmpty must therefore run before decode on the same packet. The
 * shared inverseDb table is built by the first constructor.
 */
package unnamed;

/**
 * A Vorbis floor of type 1: its setup is read from the shared bitstream, each packet's points
 * are read by isEmpty and drawn over the spectrum by decode.
 */
public class Floor {
	/**
	 * Indexed by multiplier - 1; each entry is the largest y a point may take.
	 */
	static final int[] RANGES = {256, 128, 86, 64};
	static float[] inverseDb;
	int[] partitionClasses;
	int[] classDimensions;
	int[] classSubclasses;
	int[] classMasterbooks;
	int[][] subclassBooks;
	int multiplier;
	int[] xs;
	int[] ys;
	boolean[] used;

	Floor() {
		VorbisStream.readBits(16);
		int partitions = VorbisStream.readBits(5);
		this.partitionClasses = new int[partitions];
		// Starting at -1 means that with no partitions the class arrays are made empty.
		int maxClass = -1;
		for (int i = 0; i < partitions; ++i) {
			this.partitionClasses[i] = VorbisStream.readBits(4);
			maxClass = Math.max(maxClass, this.partitionClasses[i]);
		}
		this.classDimensions = new int[maxClass + 1];
		this.classSubclasses = new int[maxClass + 1];
		this.classMasterbooks = new int[maxClass + 1];
		this.subclassBooks = new int[maxClass + 1][];
		for (int c = 0; c <= maxClass; ++c) {
			this.classDimensions[c] = VorbisStream.readBits(3) + 1;
			this.classSubclasses[c] = VorbisStream.readBits(2);
			if (this.classSubclasses[c] != 0) {
				this.classMasterbooks[c] = VorbisStream.readBits(8);
			}
			this.subclassBooks[c] = new int[1 << this.classSubclasses[c]];
			for (int j = 0; j < this.subclassBooks[c].length; ++j) {
				// Stored minus one, so a coded 0 becomes -1, which means no book and a y of 0.
				this.subclassBooks[c][j] = VorbisStream.readBits(8) - 1;
			}
		}
		this.multiplier = VorbisStream.readBits(2) + 1;
		int rangeBits = VorbisStream.readBits(4);
		// The count starts at 2 for the end points xs[0] = 0 and xs[1] = 1 << rangeBits;
		// partitions of sizes 3 and 2 give 7 points.
		int count = 2;
		for (int i = 0; i < partitions; ++i) {
			count += this.classDimensions[this.partitionClasses[i]];
		}
		this.xs = new int[count];
		this.xs[1] = 1 << rangeBits;
		for (int i = 0, n = 2; i < partitions; ++i) {
			for (int j = 0; j < this.classDimensions[this.partitionClasses[i]]; ++j) {
				this.xs[n++] = VorbisStream.readBits(rangeBits);
			}
		}
		this.ys = new int[count];
		this.used = new boolean[count];
		if (inverseDb == null) {
			inverseDb = new float[256];
			for (int i = 0; i < 256; ++i) {
				// Entry i is 1.0649863E-7 raised to (255 - i) / 255, so index 0 gives 1.0649863E-7
				// and index 255 gives 1.0.
				inverseDb[i] = (float) Math.exp((255 - i) * Math.log(1.0649863E-7D) / 255.0D);
			}
		}
	}

	/**
	 * Reads this packet's floor points. Returns true when the floor is in use; false means the
	 * channel is silent in this packet.
	 */
	boolean isEmpty() {
		if (VorbisStream.readBit() == 0) {
			return false;
		}
		int range = RANGES[this.multiplier - 1];
		int bits = ModeUtil.floorLog2(range - 1, (byte) 0);
		this.ys[0] = VorbisStream.readBits(bits);
		this.ys[1] = VorbisStream.readBits(bits);
		int n = 2;
		for (int cls : this.partitionClasses) {
			int subBits = this.classSubclasses[cls];
			// The master book's value packs one subclass choice per dimension, subBits bits each,
			// lowest bits first.
			int value = subBits > 0 ? VorbisStream.codebooks[this.classMasterbooks[cls]].decodeEntry() : 0;
			for (int j = 0; j < this.classDimensions[cls]; ++j) {
				int book = this.subclassBooks[cls][value & (1 << subBits) - 1];
				value >>>= subBits;
				this.ys[n++] = book >= 0 ? VorbisStream.codebooks[book].decodeEntry() : 0;
			}
		}
		return true;
	}

	/**
	 * Turns the points read by isEmpty into the floor curve and multiplies the first length
	 * spectrum values by it.
	 */
	void decode(float[] spectrum, int length) {
		int count = this.xs.length;
		int range = RANGES[this.multiplier - 1];
		this.used[0] = this.used[1] = true;
		for (int i = 2; i < count; ++i) {
			int low = 0;
			int high = 1;
			// Finds the closest earlier points below and above xs[i], starting from the two end
			// points.
			for (int j = 0; j < i; ++j) {
				if (this.xs[j] < this.xs[i] && this.xs[j] > this.xs[low]) {
					low = j;
				}
				if (this.xs[j] > this.xs[i] && this.xs[j] < this.xs[high]) {
					high = j;
				}
			}
			int predicted = point(this.xs[low], this.ys[low], this.xs[high], this.ys[high], this.xs[i]);
			int value = this.ys[i];
			int highRoom = range - predicted;
			// With range 256 and predicted 200, highRoom is 56 and room 112. A value of 5 gives
			// 197, and a value of 120 gives 200 - 120 + 56 - 1 = 135.
			int room = Math.min(highRoom, predicted) * 2;
			this.used[i] = value != 0;
			if (value != 0) {
				this.used[low] = this.used[high] = true;
				if (value >= room) {
					this.ys[i] = highRoom > predicted ? value : predicted - value + highRoom - 1;
				} else {
					this.ys[i] = (value & 1) != 0 ? predicted - (value + 1) / 2 : predicted + value / 2;
				}
			} else {
				this.ys[i] = predicted;
			}
		}
		Integer[] order = new Integer[count];
		for (int i = 0; i < count; ++i) {
			order[i] = i;
		}
		// Lines are drawn between used points in x order, not in stream order.
		java.util.Arrays.sort(order, (a, b) -> this.xs[a] - this.xs[b]);
		int lx = 0;
		int ly = this.ys[0] * this.multiplier;
		for (int k = 1; k < count; ++k) {
			int i = order[k];
			if (this.used[i]) {
				int hx = this.xs[i];
				int hy = this.ys[i] * this.multiplier;
				line(lx, ly, hx, hy, spectrum, length);
				lx = hx;
				ly = hy;
			}
		}
		// Holds the last height flat out to length.
		line(lx, ly, length, ly, spectrum, length);
	}

	static int point(int x0, int y0, int x1, int y1, int x) {
		return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
	}

	static void line(int x0, int y0, int x1, int y1, float[] spectrum, int length) {
		for (int x = x0; x < x1 && x < length; ++x) {
			// Heights are clamped to 0..255 so they always index the table.
			spectrum[x] *= inverseDb[Math.max(0, Math.min(255, point(x0, y0, x1, y1, x)))];
		}
	}
}
