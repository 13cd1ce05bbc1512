package unnamed;

/**
 * Piecewise-linear synth envelope: segment ends at 16-bit fractions of the sound's length, levels
 * in 16 bits; step walks it one sample at a time.
 */
public class Envelope {
	/**
	 * Until decode runs, the envelope is one segment rising from 0 to 65535 over the whole sound.
	 */
	int segments = 2;
	int[] durations = new int[]{0, 65535};
	int[] levels = new int[]{0, 65535};
	int start;
	int end;
	int form;
	int threshold;
	int position;
	int delta;
	int level;
	int ticks;

	final void decode(PacketBuffer buffer) {
		this.form = buffer.readUnsignedByte(953878016);
		this.start = buffer.readInt(-353043483);
		this.end = buffer.readInt(-353043483);
		this.readEnvelope(buffer);
	}

	final void readEnvelope(PacketBuffer buffer) {
		this.segments = buffer.readUnsignedByte(953878016);
		// The arrays are replaced, not reused, so their sizes always match segments.
		this.durations = new int[this.segments];
		this.levels = new int[this.segments];
		for (int i = 0; i < this.segments; ++i) {
			this.durations[i] = buffer.readUnsignedShort(214151163);
			this.levels[i] = buffer.readUnsignedShort(214151163);
		}
	}

	final void reset() {
		this.threshold = 0;
		this.position = 0;
		this.delta = 0;
		this.level = 0;
		this.ticks = 0;
	}

	// Returns the level for the next of length samples, scaled to 16 bits.
	final int step(int length) {
		if (this.ticks >= this.threshold) {
			// Levels carry 15 fraction bits; 65535 << 15 still fits in an int.
			this.level = this.levels[this.position++] << 15;
			if (this.position >= this.segments) {
				this.position = this.segments - 1;
			}
			// A duration of 32768 with a length of 1000 ends the segment at sample 500.
			this.threshold = (int) (this.durations[this.position] / 65536.0D * length);
			// A segment that ends at or before this sample keeps the previous slope.
			if (this.threshold > this.ticks) {
				this.delta = ((this.levels[this.position] << 15) - this.level) / (this.threshold - this.ticks);
			}
		}
		this.level += this.delta;
		++this.ticks;
		// Returns the level from before this sample's step.
		return this.level - this.delta >> 15;
	}
}
