/*
 * The constructor copies the seed into results, and init mixes it into the 256-word memory and
 * fills the first batch. nextInt then hands out results from index 255 down to 0, and runs
 * generate for a new batch once all 256 are used. The seed may hold at most 256 words.
 */
package unnamed;

/**
 * ISAAC stream cipher keyed by the session seed; each packet opcode is offset by its next value.
 */
public final class PacketCipher {

	int count;
	final int[] results = new int[256];
	final int[] memory = new int[256];
	int accumulator;
	int last;
	int counter;

	public PacketCipher(int[] seed) {
		System.arraycopy(seed, 0, this.results, 0, seed.length);
		this.init();
	}

	public int nextInt() {
		// With count at 256 after init, the first call returns results[255]. When count reaches 0
		// the batch has been fully read, so a new one is generated.
		if (this.count-- == 0) {
			this.generate();
			this.count = 255;
		}
		return this.results[this.count];
	}

	void generate() {
		this.last += ++this.counter;
		for (int i = 0; i < 256; i++) {
			int x = this.memory[i];
			switch (i & 3) {
				case 0:
					this.accumulator ^= this.accumulator << 13;
					break;
				case 1:
					this.accumulator ^= this.accumulator >>> 6;
					break;
				case 2:
					this.accumulator ^= this.accumulator << 2;
					break;
				default:
					this.accumulator ^= this.accumulator >>> 16;
			}
			this.accumulator += this.memory[i + 128 & 255];
			// (x & 1020) >> 2 picks one of the 256 memory words from bits 2 to 9 of x.
			int y = this.memory[(x & 1020) >> 2] + this.accumulator + this.last;
			this.memory[i] = y;
			this.last = this.memory[(y >> 8 & 1020) >> 2] + x;
			this.results[i] = this.last;
		}
	}

	void init() {
		int[] m = new int[8];
		for (int i = 0; i < 8; i++) {
			m[i] = 0x9e3779b9;
		}
		for (int i = 0; i < 4; i++) {
			mix(m);
		}
		for (int pass = 0; pass < 2; pass++) {
			int[] source = pass == 0 ? this.results : this.memory;
			for (int i = 0; i < 256; i += 8) {
				for (int j = 0; j < 8; j++) {
					m[j] += source[i + j];
				}
				mix(m);
				System.arraycopy(m, 0, this.memory, i, 8);
			}
		}
		this.generate();
		this.count = 256;
	}

	static void mix(int[] m) {
		m[0] ^= m[1] << 11; m[3] += m[0]; m[1] += m[2];
		m[1] ^= m[2] >>> 2; m[4] += m[1]; m[2] += m[3];
		m[2] ^= m[3] << 8; m[5] += m[2]; m[3] += m[4];
		m[3] ^= m[4] >>> 16; m[6] += m[3]; m[4] += m[5];
		m[4] ^= m[5] << 10; m[7] += m[4]; m[5] += m[6];
		m[5] ^= m[6] >>> 4; m[0] += m[5]; m[6] += m[7];
		m[6] ^= m[7] << 8; m[1] += m[6]; m[7] += m[0];
		m[7] ^= m[0] >>> 9; m[2] += m[7]; m[0] += m[1];
	}
}
