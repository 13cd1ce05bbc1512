package unnamed;

/**
 * The music stream: per-MIDI-channel tables that its voice mixer (AudioMixer) reads, and the
 * per-voice rules for muting, stepping and restarting voices.
 */
public class StreamTable extends AudioSource {
	int[] volumes = new int[16];
	int[] flags = new int[16];
	int[] rates = new int[16];
	int[] modes = new int[16];
	AudioMixer voices = new AudioMixer(this);

	StreamTable() {
		for (int channel = 0; channel < 16; ++channel) {
			this.volumes[channel] = 256;
		}
	}

	void configure(int channel, int volume, byte unused) {
		this.volumes[channel] = volume;
	}

	/**
	 * A voice whose buffer has ended leaves the mixer; a channel at volume 0 is muted.
	 */
	boolean isMuted(SoundChannel channel, int unused) {
		if (channel.buffer == null || !channel.buffer.isExhausted()) {
			channel.unlink();
			return true;
		}
		return this.volumes[channel.streamIndex] == 0;
	}

	/**
	 * Called each time a voice has played its step of `length` samples: counts down the steps
	 * left before the note is released, when it fades out over one step. Returns true once the
	 * voice has ended.
	 */
	boolean advance(SoundChannel channel, int[] samples, int offset, int length, int unused) {
		channel.remaining = Math.max(1, StateInitializer.stateFlag / 100);
		if (channel.repeat > 0 && --channel.repeat == 0) {
			channel.buffer.advance(channel.remaining);
		}
		if (!channel.buffer.isExhausted()) {
			channel.unlink();
			return true;
		}
		return false;
	}

	// A restarted buffer starts at the voice's start offset, or at the loop start when it loops.
	void updateSource(SoundChannel channel, boolean looping, int unused) {
		channel.buffer.position256 = (looping ? channel.source.loopStart : channel.startOffset) << 8;
	}

	@Override
	protected AudioSource firstChild() {
		return this.voices;
	}

	@Override
	protected AudioSource nextChild() {
		return null;
	}

	@Override
	protected void mix(int[] samples, int offset, int length) {
		this.voices.mixSamples(samples, offset, length);
	}

	@Override
	protected void skip(int length) {
		this.voices.skip(length);
	}

	@Override
	protected int available() {
		return 0;
	}
}
