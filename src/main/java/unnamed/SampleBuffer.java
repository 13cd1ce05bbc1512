package unnamed;

/**
 * One playing voice over a SoundSource: position and step in 1/256 samples, volume 0-65536,
 * pan 0-16384 (8192 is centre), a loop count (-1 loops forever) and a linear volume ramp.
 */
public class SampleBuffer extends AudioSource {
	SoundSource source;
	int rate;
	int volume;
	int pan;
	int loops;
	int position256;
	int rampTarget;
	int rampLeft;
	boolean finished;

	static SampleBuffer create(SoundSource source, int rate, int volume, int pan) {
		SampleBuffer buffer = new SampleBuffer();
		buffer.source = source;
		buffer.output = source;
		buffer.rate = rate;
		buffer.volume = volume;
		buffer.pan = pan;
		// A source with no samples starts finished, so mix never indexes it.
		buffer.finished = source.samples.length == 0;
		return buffer;
	}

	int getStart() {
		return this.rate;
	}

	int getLoopStart() {
		return this.volume;
	}

	int getLoopEnd() {
		return this.pan;
	}

	// Ramps the volume from its current value to target over length samples.
	void setLoop(int length, int target) {
		this.rampTarget = target;
		// A length below 1 counts as 1, which avoids dividing by zero and reaches the target on
		// the next step.
		this.rampLeft = Math.max(length, 1);
	}

	// Sets how many more times the loop section repeats; -1 repeats forever.
	void setRate(int loops) {
		this.loops = loops;
	}

	// Fades to silence over length samples; the voice ends when the fade does.
	void advance(int length) {
		this.setLoop(length, 0);
		this.loops = 0;
	}

	/**
	 * True while the voice still sounds, which is what a caller that hands a replaced buffer on to
	 * finish its fade asks.
	 */
	boolean isPlaying() {
		return !this.finished;
	}

	void read(int[] samples, int offset, int length) {
		this.mixSamples(samples, offset, length);
	}

	void seek(int length) {
		this.skip(length);
	}

	// Moves one output sample on; returns false once the voice has ended.
	private boolean step() {
		if (this.rampLeft > 0) {
			// Each step closes 1/rampLeft of the gap: 60000 to 0 over 4 steps gives 45000, 30000,
			// 15000, 0.
			this.volume += (this.rampTarget - this.volume) / this.rampLeft--;
			if (this.rampLeft == 0 && this.rampTarget == 0) {
				this.finished = true;
				return false;
			}
		}
		this.position256 += this.rate;
		// While loops remain on a looping source, play up to loopEnd; otherwise play to the end of
		// the samples.
		int end = this.loops != 0 && this.source.looping ? this.source.loopEnd : this.source.samples.length;
		if (this.position256 >> 8 >= end) {
			if (this.loops != 0 && this.source.looping && end > this.source.loopStart) {
				// The fraction of overshoot is kept: with loopStart 100 and end 500, position
				// 500.5 becomes 100.5.
				this.position256 -= end - this.source.loopStart << 8;
				// -1 never counts down, so it loops forever.
				if (this.loops > 0) {
					--this.loops;
				}
			} else {
				this.finished = true;
				return false;
			}
		}
		return true;
	}

	@Override
	protected void mix(int[] samples, int offset, int length) {
		for (int i = offset; i < offset + length && !this.finished; ++i) {
			int sample = this.source.samples[this.position256 >> 8] * this.volume;
			if (SoundSystem.stereo) {
				// Long math keeps sample times pan within range; pan 8192 gives each side sample *
				// 8192 >> 13, the whole sample.
				samples[i * 2] += (int) ((long) sample * (16384 - this.pan) >> 13);
				samples[i * 2 + 1] += (int) ((long) sample * this.pan >> 13);
			} else {
				samples[i] += sample;
			}
			// Stepping after the write makes position 0 the first sample played.
			this.step();
		}
	}

	@Override
	protected void skip(int length) {
		for (int i = 0; i < length; ++i) {
			// Skipping stops at the end of the voice.
			if (!this.step()) {
				break;
			}
		}
	}

	@Override
	protected AudioSource firstChild() {
		return null;
	}

	@Override
	protected AudioSource nextChild() {
		return null;
	}

	@Override
	protected int available() {
		return 1;
	}
}
