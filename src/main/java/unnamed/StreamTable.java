package unnamed;

/**
 * The music stream: per-MIDI-channel tables that its voice mixer (AudioMixer) reads, and the
 * per-voice rules for muting, stepping and restarting voices; and the sequencer that turns the
 * song's events, in time, into voices (SoundChannel) over the samples of its patches (ChannelData).
 */
public class StreamTable extends AudioSource {
	int[] volumes = new int[16];
	int[] flags = new int[16];
	int[] rates = new int[16];
	int[] modes = new int[16];
	AudioMixer voices = new AudioMixer(this);
	// The song playing, null when none; its events; its patches by program.
	volatile SequenceDecoder song;
	SequenceReader reader;
	BucketTable patches;
	boolean looping;
	// Song volume 0..255; a fade out's length and the samples of it left, 0 when none runs.
	int volume;
	int fadeLength;
	int fadeLeft;
	// The tick and time (microseconds) of the last event read; samples played since the start.
	int tick;
	long micros;
	long position;
	// Per MIDI channel: program (bank included), bank, volume (controller 7) and pan (10).
	int[] programs = new int[16];
	int[] banks = new int[16];
	int[] levels = new int[16];
	int[] pans = new int[16];
	/**
	 * Scratch for one mix call; grown when a call needs more, never shrunk.
	 */
	int[] mixed = new int[512];
	// The song being loaded for a request, and the patches loaded for it.
	SequenceDecoder loading;
	BucketTable loadingPatches;

	StreamTable() {
		for (int channel = 0; channel < 16; ++channel) {
			// 256 is full volume; a channel at 0 is muted by isMuted.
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
		if (channel.buffer == null || !channel.buffer.isPlaying()) {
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
		// stateFlag samples make a second (see nextEvent), so a step is a hundredth of one, at
		// least 1 sample.
		channel.remaining = Math.max(1, StateInitializer.stateFlag / 100);
		// repeat 0 holds the note; noteOff sets 1, so the next step counts it to 0 and starts the
		// release.
		if (channel.repeat > 0 && --channel.repeat == 0) {
			channel.buffer.advance(channel.remaining);
		}
		if (!channel.buffer.isPlaying()) {
			channel.unlink();
			return true;
		}
		return false;
	}

	// A restarted buffer starts at the voice's start offset, or at the loop start when it loops.
	void updateSource(SoundChannel channel, boolean looping, int unused) {
		// Fixed point with 8 fraction bits: start 1000 becomes 256000.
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
	protected synchronized void mix(int[] samples, int offset, int length) {
		int width = SoundSystem.stereo ? 2 : 1;
		// Stereo interleaves two ints per frame, so offset and length count frames.
		if (this.mixed.length < length * width) {
			this.mixed = new int[length * width];
		}
		ArrayUtils.clearInts(this.mixed, 0, length * width);
		this.play(this.mixed, length, 0);
		for (int i = 0; i < length * width; ++i) {
			// Gain steps only on a frame's last sample, so a fade counts frames; the long product
			// keeps sample times gain from overflowing.
			samples[offset * width + i] += (int) ((long) this.mixed[i] * this.gain(i % width == width - 1, 0) >> 8);
		}
	}

	@Override
	protected synchronized void skip(int length) {
		// Skipping still moves the song on and steps the fade once per frame.
		this.play(null, length, 0);
		for (int i = 0; i < length; ++i) {
			this.gain(true, 0);
		}
	}

	/**
	 * Plays length samples of the song into samples (null skips them): the events due are handled
	 * between the spans the voices mix.
	 */
	void play(int[] samples, int length, int unused) {
		for (int done = 0; done < length;) {
			// Never mixes across an event; nextEvent returns at least 1, so each pass moves on.
			int count = (int) Math.min(length - done, this.nextEvent(0));
			if (samples == null) {
				this.voices.skip(count);
			} else {
				this.voices.mixSamples(samples, done, count);
			}
			done += count;
			this.position += count;
		}
	}

	/** The song volume over 256 for the next sample, stepping a fade out at the frame's end. */
	int gain(boolean step, int unused) {
		if (this.fadeLength == 0) {
			return this.volume;
		}
		// Linear: volume 200 halfway through a fade gives 100.
		int gain = this.volume * this.fadeLeft / this.fadeLength;
		// Steps only while samples of the fade are left, so fadeLeft never goes below 0.
		if (step && this.fadeLeft > 0 && --this.fadeLeft == 0) {
			// The fade has ended: the song stops and its voices with it.
			this.song = null;
			this.voices.channels.unlinkAll();
			this.fadeLength = 0;
			this.volume = 0;
		}
		return gain;
	}

	/**
	 * Handles the song's events due by now; returns the samples until the next one (a long way
	 * off when no song plays). A song that has ended starts again when it loops.
	 */
	long nextEvent(int unused) {
		while (this.song != null) {
			int track = this.reader.nextTrackIndex();
			if (track == -1) {
				if (this.looping) {
					// A looping song starts over at once; an ended one stops.
					this.rewind(0);
					continue;
				}
				this.song = null;
				break;
			}
			// Ticks since the last event times tempo over division: 96 ticks at tempo 500000 with
			// division 96 is 500000 µs. The long cast keeps the product from overflowing.
			long time = this.micros + (long) (this.reader.times[track] - this.tick) * this.reader.tempo / this.reader.division;
			// Microseconds to samples: 500000 µs at 22050 per second is sample 11025.
			long due = time * StateInitializer.stateFlag / 1000000L;
			if (due > this.position) {
				return due - this.position;
			}
			this.micros = time;
			this.tick = this.reader.times[track];
			this.reader.selectTrack(track);
			int event = this.reader.readEvent(track);
			// Event 1 ends the track; the track is still rescheduled below.
			if (event == 1) {
				this.reader.endTrack();
			} else {
				this.handle(event, 0);
				this.reader.updateTime(track);
			}
			this.reader.scheduleTrack(track);
		}
		// With no song the voices still mix, in spans of up to 1048576 samples.
		return 1 << 20;
	}

	/** Reads the song from its start, every channel at its defaults. */
	void rewind(int unused) {
		// rewind reads song.data, so song must be set first.
		this.reader = new SequenceReader(this.song.data);
		for (int track = 0; track < this.reader.trackCount(); ++track) {
			this.reader.selectTrack(track);
			this.reader.updateTime(track);
			this.reader.scheduleTrack(track);
		}
		this.tick = 0;
		this.micros = 0L;
		this.position = 0L;
		for (int channel = 0; channel < 16; ++channel) {
			// Channel 9 plays the drum programs, from 128 (as SequenceDecoder.buildCache counts them).
			this.programs[channel] = this.banks[channel] = channel == 9 ? 128 : 0;
			// Volume 100 and pan 64, the middle of 0..127.
			this.levels[channel] = 100;
			this.pans[channel] = 64;
		}
	}

	/** One channel event (SequenceReader.readEvent): notes, controllers, programs. */
	void handle(int event, int unused) {
		// Status in the low byte, first data byte in bits 8..14, second in 16..22.
		int channel = event & 15;
		int data1 = event >> 8 & 127;
		int data2 = event >> 16 & 127;
		int status = event & 240;
		// 144 is note on; with velocity 0 it counts as note off, like 128.
		if (status == 144 && data2 > 0) {
			this.noteOn(channel, data1, data2, 0);
		} else if (status == 144 || status == 128) {
			this.noteOff(channel, data1, 0);
		} else if (status == 176) {
			// Bank select as SequenceDecoder.buildCache takes it: MSB in bits 14.., LSB in 7..
			if (data1 == 0) {
				// The mask clears bits 14..20 (~(127 << 14)).
				this.banks[channel] = this.banks[channel] & -2080769 | data2 << 14;
			} else if (data1 == 32) {
				// The mask clears bits 7..13 (~(127 << 7)).
				this.banks[channel] = this.banks[channel] & -16257 | data2 << 7;
			} else if (data1 == 7) {
				this.levels[channel] = data2;
			} else if (data1 == 10) {
				this.pans[channel] = data2;
			} else if (data1 == 120 || data1 == 123) {
				// Controllers 120 and 123 release every voice on the channel.
				this.noteOff(channel, -1, 0);
			}
		} else if (status == 192) {
			// The bank is read only here: a later bank select changes nothing until the next
			// program change.
			this.programs[channel] = this.banks[channel] + data1;
		}
	}

	/**
	 * A voice for the key over its patch's sample, pitched from the sample's own key, at the
	 * velocity and the channel's volume and pan; a key struck again ends its last note.
	 */
	void noteOn(int channel, int key, int velocity, int unused) {
		this.noteOff(channel, key, 0);
		ChannelData patch = (ChannelData) this.patches.find(this.programs[channel]);
		// A program or key with no patch or sample is silently dropped.
		if (patch == null || patch.sources[key] == null) {
			return;
		}
		SoundChannel voice = new SoundChannel();
		voice.streamIndex = channel;
		voice.slot = key;
		voice.data = patch;
		voice.source = patch.sources[key];
		// A negative entry holds the root key as its complement, -61 giving 60; its sign also
		// chooses the setRate argument below.
		int root = patch.values[key] < 0 ? ~patch.values[key] : patch.values[key];
		// 256 is the sample's own speed at the output rate: a key an octave above the root at
		// equal rates gives 512.
		int rate = (int) (256.0D * voice.source.sampleRate / StateInitializer.stateFlag * Math.pow(2.0D, (key - root) / 12.0D));
		// e.g. velocity 127, level 100, channel volume 256 give 25400.
		voice.volume = velocity * this.levels[channel] * this.volumes[channel] >> 7;
		// Pan 64 gives 8192.
		voice.pan = this.pans[channel] << 7;
		voice.buffer = SampleBuffer.create(voice.source, rate, voice.volume, voice.pan);
		voice.buffer.setRate(patch.values[key] < 0 ? -1 : 0);
		voice.remaining = Math.max(1, StateInitializer.stateFlag / 100);
		this.voices.channels.addLast(voice);
	}

	/** Releases the channel's voices of the key (-1: all): each fades out at its next step. */
	void noteOff(int channel, int key, int unused) {
		for (SoundChannel voice = (SoundChannel) this.voices.channels.takeFirst(); voice != null; voice = (SoundChannel) this.voices.channels.nextNode()) {
			if (voice.streamIndex == channel && (key == -1 || voice.slot == key)) {
				// The voice stays linked until advance reaches its end.
				voice.repeat = 1;
			}
		}
	}

	/**
	 * Fades what plays out over length samples; true once nothing plays. The mixing thread stops
	 * the song when the fade ends.
	 */
	synchronized boolean fadeOut(int length, int unused) {
		if (this.song == null && this.voices.channels.hasNoNodes()) {
			return true;
		}
		if (this.fadeLength == 0) {
			// Started once: later calls keep the running fade; at least 1, so gain never divides
			// by 0.
			this.fadeLength = this.fadeLeft = Math.max(1, length);
		}
		return false;
	}

	/**
	 * Loads the patches of the programs the song being loaded plays (archive 15, the group of each
	 * program; one the archive does not list is left out) and the samples of the keys it plays;
	 * true once all are in.
	 */
	boolean loadPatches(int unused) {
		if (SoundLoader.effects == null) {
			SoundLoader.effects = new SoundLoader(TextRenderer.soundArchive, TextRenderer.sampleArchive);
		}
		CacheArchive archive = TextRenderer.patchArchive;
		boolean ready = true;
		for (FlagSet keys = (FlagSet) this.loading.cache.first(); keys != null; keys = (FlagSet) this.loading.cache.next()) {
			int program = (int) keys.key;
			ChannelData patch = (ChannelData) this.loadingPatches.find(program);
			if (patch == null) {
				// A program the archive does not list is left out and not waited for; its notes
				// find no patch and play nothing.
				if (program >= archive.fileData.length || archive.fileData[program] == null) {
					continue;
				}
				byte[] data = archive.getFileDataAt(program, 0, (byte) 1);
				// Not downloaded yet: nothing is cached, so the next cycle asks again.
				if (data == null) {
					ready = false;
					continue;
				}
				patch = new ChannelData(data);
				this.loadingPatches.insert(patch, program);
			}
			// &= still visits every program, so each is requested in the same cycle.
			ready &= patch.loadSamples(SoundLoader.effects, keys.flags, 0);
		}
		return ready;
	}

	/** Starts the loaded song with its patches at volume (0..255), looping or not. */
	synchronized void start(int volume, boolean looping, int unused) {
		this.song = this.loading;
		this.patches = this.loadingPatches;
		this.volume = volume;
		this.looping = looping;
		// Drops any fade left from the song before.
		this.fadeLength = 0;
		this.rewind(0);
		this.loading = null;
	}

	/**
	 * The music player, once a cycle. A request (GameConfig.loadMode 1, from StateInitializer.initState
	 * or NameAttribute.applyConfig) first fades the song playing out over TimerConfig.timeoutMs
	 * samples; then (2) the requested song loads with SequenceDecoder.load, and the patches and
	 * samples of the programs and keys it plays (SequenceDecoder.buildCache), again each cycle
	 * while they download; then it starts at GameConfig.detail, looping as AudioConfig.enabled says.
	 * A request with no archive (StateReset) leaves it silent. When a song that does not loop ends
	 * during a jingle (client.locked), the area's track (client.targetId) is asked for again.
	 */
	static void cycle(int unused) {
		StreamTable stream = TextRenderer.mixer;
		if (stream == null) {
			return;
		}
		// fadeOut is true only once silent, so a fade takes several cycles.
		if (GameConfig.loadMode == 1 && stream.fadeOut(TimerConfig.timeoutMs, 0)) {
			GameConfig.loadMode = 2;
			stream.loading = null;
			stream.loadingPatches = new BucketTable(16);
		}
		if (GameConfig.loadMode == 2) {
			if (ConnectionConfig.archive == null) {
				GameConfig.loadMode = 0;
				return;
			}
			if (stream.loading == null) {
				// Null means not yet available; loading stays null, so the next cycle asks again.
				stream.loading = SequenceDecoder.load(ConnectionConfig.archive, HttpResponse.instanceCount, CompressionUtil.counter);
				if (stream.loading == null) {
					return;
				}
				// Once per load, before loadPatches walks the cache it builds.
				stream.loading.buildCache();
			}
			if (stream.loadPatches(0)) {
				stream.start(GameConfig.detail, AudioConfig.enabled, 0);
				GameConfig.loadMode = 0;
			}
		} else if (GameConfig.loadMode == 0 && client.locked && stream.song == null) {
			client.locked = false;
			// The area's track is asked for only when one is set and the setting read by
			// getColorA(0) is non-zero.
			if (client.targetId != -1 && ClientUi.settings.getColorA(0) != 0) {
				StateInitializer.initState(2, SlotRegistry.modelCache, client.targetId, 0, ClientUi.settings.getColorA(0), false, 0);
			}
		}
	}

	@Override
	protected int available() {
		return 0;
	}
}
