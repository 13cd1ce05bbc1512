package unnamed;

public class Codebook {

	int entryCount;
	int[] multiplicands;

	int dimensions;

	float[][] vectors;

	int[] tree;

	int[] codeLengths;

	Codebook() {
		// Read and not kept; the dimension count and entry count follow it.
		VorbisStream.readBits(24);
		this.dimensions = VorbisStream.readBits(16);
		this.entryCount = VorbisStream.readBits(24);
		this.codeLengths = new int[this.entryCount];
		boolean ordered = VorbisStream.readBit() != 0;
		if (ordered) {
			// Ordered lengths come in runs: each run reads a count, gives that many entries the
			// current length, and the next run uses length + 1. For 5 entries starting at length
			// 2, counts 3 then 2 give lengths 2, 2, 2, 3, 3.
			int entry = 0;
			int length = VorbisStream.readBits(5) + 1;

			while (entry < this.entryCount) {
				// The width of each count comes from ModeUtil.floorLog2 of the number of entries
				// still unassigned.
				int bits = ModeUtil.floorLog2(this.entryCount - entry, (byte) -16);
				int count = VorbisStream.readBits(bits);

				for (int index = 0; index < count; ++index) {
					this.codeLengths[entry++] = length;
				}

				++length;
			}
		} else {
			boolean sparse = VorbisStream.readBit() != 0;

			for (int entry = 0; entry < this.entryCount; ++entry) {
				// In sparse mode a 0 flag marks an unused entry with length 0, which buildTree
				// skips, so it gets no code word and no leaf.
				if (sparse && VorbisStream.readBit() == 0) {
					this.codeLengths[entry] = 0;
				} else {
					this.codeLengths[entry] = VorbisStream.readBits(5) + 1;
				}
			}
		}

		this.buildTree();
		int lookup_type = VorbisStream.readBits(4);
		// Lookup type 0 leaves multiplicands and vectors null, so nextVector cannot be used for
		// such a book.
		if (lookup_type > 0) {
			float minimum = VorbisStream.unpackFloat(VorbisStream.readBits(32));
			float delta = VorbisStream.unpackFloat(VorbisStream.readBits(32));
			int valueBits = VorbisStream.readBits(4) + 1;
			boolean sequence = VorbisStream.readBit() != 0;
			int valueCount = 0;
			// Type 1 shares one small set of values across all dimensions; any other type stores a
			// separate value for every dimension of every entry.
			if (lookup_type == 1) {
				valueCount = lookup1Values(this.entryCount, this.dimensions);
			} else {
				valueCount = this.entryCount * this.dimensions;
			}

			this.multiplicands = new int[valueCount];
			for (int index = 0; index < valueCount; ++index) {
				this.multiplicands[index] = VorbisStream.readBits(valueBits);
			}

			this.vectors = new float[this.entryCount][this.dimensions];
			int divisor;
			float value;
			if (lookup_type == 1) {
				for (int entry = 0; entry < this.entryCount; ++entry) {
					float last = 0.0F;
					divisor = 1;

					for (int index = 0; index < this.dimensions; ++index) {
						// The entry number is split into base-valueCount digits, one per
						// dimension. With valueCount 3 and 2 dimensions, entry 5 uses multiplicand
						// 5 % 3 = 2, then 5 / 3 % 3 = 1.
						int multIndex = entry / divisor % valueCount;
						value = this.multiplicands[multIndex] * delta + minimum + last;
						this.vectors[entry][index] = value;
						// With the sequence flag each component adds the one before it, so values
						// accumulate along the vector.
						if (sequence) {
							last = value;
						}

						divisor *= valueCount;
					}
				}
			} else {
				for (int entry = 0; entry < this.entryCount; ++entry) {
					float last = 0.0F;
					// Entry e's values start at e * dimensions and run consecutively.
					int multIndex = entry * this.dimensions;

					for (int index = 0; index < this.dimensions; ++index) {
						value = this.multiplicands[multIndex] * delta + minimum + last;
						this.vectors[entry][index] = value;
						if (sequence) {
							last = value;
						}

						++multIndex;
					}
				}
			}
		}

	}

	// walks the tree one bit at a time until a leaf (stored as ~entry) is reached
	int decodeEntry() {
		int node;
		// A non-negative slot holds the index of its 1-branch, and the 0-branch is always the next
		// slot. Codes 0, 10, 11 give tree 2, -1, 4, -2, -3, so bits 1, 1 go 0 to 2 to 4 and return
		// ~(-3) = 2.
		for (node = 0; this.tree[node] >= 0; node = VorbisStream.readBit() != 0 ? this.tree[node] : node + 1) {
		}

		return ~this.tree[node];
	}

	float[] nextVector() {
		return this.vectors[this.decodeEntry()];
	}

	// assigns code words from the code lengths, then builds the decoding tree from them
	void buildTree() {
		int[] codeWords = new int[this.entryCount];
		// nextNodes[len] holds the smallest free code word of that length, left-aligned so its
		// first bit is bit 31; lengths run 1 to 32.
		int[] nextNodes = new int[33];

		int entry;
		for (entry = 0; entry < this.entryCount; ++entry) {
			int length = this.codeLengths[entry];
			if (length != 0) {
				int bit = 1 << 32 - length;
				int previous = nextNodes[length];
				codeWords[entry] = previous;
				int next;
				int j;
				// If the word's last bit is 0, the next free word of this length just sets it, and
				// shorter slots equal to this word move on too. If the bit is 1, the next free
				// word comes from the slot one shorter.
				if ((previous & bit) == 0) {
					next = previous | bit;

					for (j = length - 1; j >= 1; --j) {
						int node = nextNodes[j];
						if (node != previous) {
							break;
						}

						int lowerBit = 1 << 32 - j;
						if ((node & lowerBit) != 0) {
							nextNodes[j] = nextNodes[j - 1];
							break;
						}

						nextNodes[j] = node | lowerBit;
					}
				} else {
					next = nextNodes[length - 1];
				}

				nextNodes[length] = next;

				// Longer free words that began with the word just taken move to the new free word,
				// so no later code starts with an assigned one. Lengths 1, 2, 2 get words 0, 10,
				// 11 this way.
				for (j = length + 1; j <= 32; ++j) {
					if (nextNodes[j] == previous) {
						nextNodes[j] = next;
					}
				}
			}
		}

		// Starts with 8 slots and doubles whenever a walk reaches past the end; 0 in a slot means
		// no 1-branch yet.
		this.tree = new int[8];
		int nextIndex = 0;

		for (entry = 0; entry < this.entryCount; ++entry) {
			int length = this.codeLengths[entry];
			if (length != 0) {
				int codeWord = codeWords[entry];
				int index = 0;

				for (int bitPosition = 0; bitPosition < length; ++bitPosition) {
					// Bits are taken from the top, the same order decodeEntry reads them in.
					int bit = Integer.MIN_VALUE >>> bitPosition;
					if ((codeWord & bit) != 0) {
						if (this.tree[index] == 0) {
							this.tree[index] = nextIndex;
						}

						index = this.tree[index];
					} else {
						++index;
					}

					if (index >= this.tree.length) {
						int[] newTree = new int[this.tree.length * 2];

						for (int treeIndex = 0; treeIndex < this.tree.length; ++treeIndex) {
							newTree[treeIndex] = this.tree[treeIndex];
						}

						this.tree = newTree;
					}

					bit >>>= 1;
				}

				this.tree[index] = ~entry;
				// nextIndex moves past the highest slot used so far, and later 1-branches are
				// placed there.
				if (index >= nextIndex) {
					nextIndex = index + 1;
				}
			}
		}

	}

	// largest value whose power of dimensions does not exceed entries
	static int lookup1Values(int entries, int dimensions) {
		// Starts just above the floating-point root and steps down, checking value to the power
		// dimensions exactly with integer square-and-multiply. For 10 entries and 2 dimensions,
		// root 3.16 gives 4; 4^2 = 16 > 10, then 3^2 = 9 <= 10 returns 3.
		int value = (int) Math.pow(entries, 1.0D / (double) dimensions) + 1;

		while (true) {
			int bit = 1;
			int pow = value;

			int remainingPow;
			for (remainingPow = dimensions; remainingPow > 1; remainingPow >>= 1) {
				if (0 != (remainingPow & 1)) {
					bit *= pow;
				}

				pow *= pow;
			}

			if (remainingPow == 1) {
				bit *= pow;
			}

			if (bit <= entries) {
				return value;
			}

			--value;
		}
	}
}
