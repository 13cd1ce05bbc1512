package unnamed;

/**
 * Decoded 8-bit signed PCM sound with its rate and loop bounds in samples.
 */
public class SoundSource extends AbstractSlot {
	int sampleRate;
	byte[] samples;
	/**
	 * Loop bounds are sample indices into samples.
	 */
	int loopStart;
	int loopEnd;
	boolean looping;

	/**
	 * This form leaves looping false.
	 */
	SoundSource(int sampleRate, byte[] samples, int loopStart, int loopEnd) {
		this(sampleRate, samples, loopStart, loopEnd, false);
	}

	SoundSource(int sampleRate, byte[] samples, int loopStart, int loopEnd, boolean looping) {
		this.sampleRate = sampleRate;
		this.samples = samples;
		this.loopStart = loopStart;
		this.loopEnd = loopEnd;
		this.looping = looping;
	}
}
