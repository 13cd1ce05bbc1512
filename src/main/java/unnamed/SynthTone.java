/*
 * Decodes a synthesised tone from a packet buffer and renders it into 16-bit sample values. decode
 * reads envelopes, up to five voices, reverb settings and a filter setup in a fixed order.
 * generate mixes phase-driven waveforms for each voice, shaped per sample by the envelopes. It
 * then applies optional gating, a feedback echo and the filter, and finally clamps the result. The
 * waveform tables and the output and per-voice work arrays are static and shared by every
 * instance.
 */
package unnamed;

import java.util.Random;

public class SynthTone {

	/**
	 * In generate, each step of this envelope gives the amplitude for one sample.
	 */
	Envelope pitchEnvelope;
	/**
	 * In generate, each step gives the frequency factor. Its start and end values set each voice's
	 * phase rate, and its form picks the voices' waveform.
	 */
	Envelope volumeEnvelope;
	Envelope vibratoEnvelope;
	Envelope vibratoDepthEnvelope;
	Envelope tremoloEnvelope;
	Envelope tremoloDepthEnvelope;
	Envelope sweepEnvelope;
	Envelope sweepDepthEnvelope;
	Envelope filterEnvelope;
	/**
	 * One value is chosen every 2607 phase units when waveform 4 is used.
	 */
	static int[] noiseTable = new int[32768];
	static int[] sineTable;
	static int[] voiceOffsets;
	static int[] voiceDelays;
	static int[] volumeScales;
	static int[] voiceRates;
	static int[] voiceIncrements;
	/**
	 * A volume of 0 turns a voice off. Other values are percentages that generate scales into
	 * volumeScales.
	 */
	int[] voiceVolumes = new int[] { 0, 0, 0, 0, 0 };
	int[] voiceStartDelays;
	int[] voiceSemitones = new int[] { 0, 0, 0, 0, 0 };
	/**
	 * reverbDelay is in milliseconds and reverbMix is a percentage of the delayed signal that is
	 * added back.
	 */
	int reverbDelay;
	int reverbMix;
	int duration;
	int startOffset;
	Filter filter;
	/**
	 * generate writes into and returns this shared buffer, so a call's result is overwritten by
	 * the next call. The length must not exceed 220500.
	 */
	static int[] samples;

	static {
		// The fixed seed makes the noise table the same on every run.
		Random random = new Random(0L);

		int index;
		for (index = 0; index < 32768; ++index) {
			// Masking with 2 gives 0 or 2, so each entry becomes -1 or 1.
			noiseTable[index] = (random.nextInt() & 2) - 1;
		}
	}

	/**
	 * One period spans 32768 phase units. Waveform 1 is a square wave that is +amplitude in the
	 * first half, 2 is a sine scaled from ±16384 to ±amplitude, 3 is a ramp from -amplitude to
	 * about +amplitude, and 4 is ±amplitude noise. Any other value gives silence.
	 */
	final int applyWaveform(int phase, int amplitude, int waveform) {
		if (waveform == 1) {
			return (phase & 32767) < 16384 ? amplitude : -amplitude;
		} else if (waveform == 2) {
			return sineTable[phase & 32767] * amplitude >> 14;
		} else if (waveform == 3) {
			return ((phase & 32767) * amplitude >> 14) - amplitude;
		} else {
			return waveform == 4 ? noiseTable[phase / 2607 & 32767] * amplitude : 0;
		}
	}

	final void decode(PacketBuffer buffer) {
		this.volumeEnvelope = new Envelope();
		this.volumeEnvelope.decode(buffer);
		this.pitchEnvelope = new Envelope();
		this.pitchEnvelope.decode(buffer);
		// This reads one byte ahead. A non-zero byte is stepped back so Envelope.decode reads it
		// again, while a zero byte is consumed and the pair stays null.
		if (buffer.readUnsignedByte(953878016) != 0) {
			--buffer.position;
			this.vibratoEnvelope = new Envelope();
			this.vibratoEnvelope.decode(buffer);
			this.vibratoDepthEnvelope = new Envelope();
			this.vibratoDepthEnvelope.decode(buffer);
		}

		if (buffer.readUnsignedByte(953878016) != 0) {
			--buffer.position;
			this.tremoloEnvelope = new Envelope();
			this.tremoloEnvelope.decode(buffer);
			this.tremoloDepthEnvelope = new Envelope();
			this.tremoloDepthEnvelope.decode(buffer);
		}

		if (buffer.readUnsignedByte(953878016) != 0) {
			--buffer.position;
			this.sweepEnvelope = new Envelope();
			this.sweepEnvelope.decode(buffer);
			this.sweepDepthEnvelope = new Envelope();
			this.sweepDepthEnvelope.decode(buffer);
		}

		int voice;
		for (voice = 0; voice < 10; ++voice) {
			int number = buffer.readSmart(1058001531);
			// A zero volume ends the voice list.
			if (number == 0) {
				break;
			}

			this.voiceVolumes[voice] = number;
			this.voiceSemitones[voice] = buffer.readSmartOffset64(-1527077810);
			this.voiceStartDelays[voice] = buffer.readSmart(649967468);
		}

		this.reverbDelay = buffer.readSmart(426578503);
		this.reverbMix = buffer.readSmart(792373090);
		this.duration = buffer.readUnsignedShort(214151163);
		this.startOffset = buffer.readUnsignedShort(2093682778);
		this.filter = new Filter();
		this.filterEnvelope = new Envelope();
		// The filter reads its section setup and fills filterEnvelope from the same buffer.
		this.filter.readSetup(buffer, this.filterEnvelope);
	}

	final int[] generate(int length, int millis) {
		ArrayUtils.clearInts(samples, 0, length);
		// Durations under 10 ms return the cleared buffer, which is silence.
		if (millis < 10) {
			return samples;
		} else {
			// Example: 22050 samples over 1000 ms give 22.05 samples per millisecond.
			double samplesPerMs = length / (millis + 0.0D);
			this.volumeEnvelope.reset();
			this.pitchEnvelope.reset();
			int vibratoRate = 0;
			int vibratoBase = 0;
			int vibratoPhase = 0;
			if (this.vibratoEnvelope != null) {
				this.vibratoEnvelope.reset();
				this.vibratoDepthEnvelope.reset();
				// 32.768 / samplesPerMs equals 32768 phase units divided by samples per second. An
				// envelope value v therefore gives v full periods per second.
				vibratoRate = (int) (32.768D * (this.vibratoEnvelope.end - this.vibratoEnvelope.start) / samplesPerMs);
				vibratoBase = (int) (32.768D * this.vibratoEnvelope.start / samplesPerMs);
			}

			int tremoloRate = 0;
			int tremoloBase = 0;
			int tremoloPhase = 0;
			if (this.tremoloEnvelope != null) {
				this.tremoloEnvelope.reset();
				this.tremoloDepthEnvelope.reset();
				tremoloRate = (int) (32.768D * (this.tremoloEnvelope.end - this.tremoloEnvelope.start) / samplesPerMs);
				tremoloBase = (int) (32.768D * this.tremoloEnvelope.start / samplesPerMs);
			}

			for (int voice = 0; voice < 5; ++voice) {
				if (this.voiceVolumes[voice] != 0) {
					voiceOffsets[voice] = 0;
					voiceDelays[voice] = (int) (this.voiceStartDelays[voice] * samplesPerMs);
					// Example: a volume of 100 becomes 16384.
					volumeScales[voice] = (this.voiceVolumes[voice] << 14) / 100;
					// The frequency span is multiplied by a constant raised to voiceSemitones, so
					// each unit of voiceSemitones scales the rate by that constant.
					voiceRates[voice] = (int) (32.768D * (this.volumeEnvelope.end - this.volumeEnvelope.start)
							* Math.pow(1.0057929410678534D, this.voiceSemitones[voice]) / samplesPerMs);
					voiceIncrements[voice] = (int) (32.768D * this.volumeEnvelope.start / samplesPerMs);
				}
			}

			for (int position = 0; position < length; ++position) {
				int frequency = this.volumeEnvelope.step(length);
				int amplitude = this.pitchEnvelope.step(length);
				if (this.vibratoEnvelope != null) {
					int rate = this.vibratoEnvelope.step(length);
					int depth = this.vibratoDepthEnvelope.step(length);
					// Half the vibrato waveform's value is added to the frequency. The phase then
					// advances by rate/65536 of the span plus the start value.
					int offset = applyWaveform(vibratoPhase, depth, this.vibratoEnvelope.form) >> 1;
					frequency += offset;
					vibratoPhase += vibratoRate * rate >> 16;
					vibratoPhase += vibratoBase;
				}

				if (this.tremoloEnvelope != null) {
					int rate = this.tremoloEnvelope.step(length);
					int depth = this.tremoloDepthEnvelope.step(length);
					int offset = applyWaveform(tremoloPhase, depth, this.tremoloEnvelope.form) >> 1;
					// The tremolo value scales amplitude by (offset + 32768) / 32768. An offset of
					// 0 leaves amplitude unchanged, and 16384 multiplies it by 1.5.
					amplitude = amplitude * (offset + 32768) >> 15;
					tremoloPhase += tremoloRate * rate >> 16;
					tremoloPhase += tremoloBase;
				}

				for (int voice = 0; voice < 5; ++voice) {
					if (this.voiceVolumes[voice] != 0) {
						// Each voice is shifted later by its start delay, and output that would
						// land past the buffer's end is dropped. A voice's phase only advances
						// while it is writing.
						int target = position + voiceDelays[voice];
						if (target < length) {
							// The voice's share of the amplitude is its scale shifted right by 15.
							// A volume of 100 (16384) halves the amplitude.
							samples[target] += applyWaveform(voiceOffsets[voice], amplitude * volumeScales[voice] >> 15,
									this.volumeEnvelope.form);
							voiceOffsets[voice] += (frequency * voiceRates[voice] >> 16) + voiceIncrements[voice];
						}
					}
				}
			}

			// alternately silences the output, switching each time the counter reaches the threshold
			if (this.sweepEnvelope != null) {
				this.sweepEnvelope.reset();
				this.sweepDepthEnvelope.reset();
				int counter = 0;
				int gateOffset = 0;
				// Output starts muted. While muted, the threshold comes from sweepEnvelope, and
				// while playing it comes from sweepDepthEnvelope.
				int muted = 1;

				for (int position = 0; position < length; ++position) {
					int onStep = this.sweepEnvelope.step(length);
					int offStep = this.sweepDepthEnvelope.step(length);
					int threshold;
					if (muted != 0) {
						threshold = this.sweepEnvelope.start
								+ ((this.sweepEnvelope.end - this.sweepEnvelope.start) * onStep >> 8);
					} else {
						threshold = this.sweepEnvelope.start
								+ ((this.sweepEnvelope.end - this.sweepEnvelope.start) * offStep >> 8);
					}

					// Example: a threshold of 1024 is reached every 4 samples, so the state
					// toggles that often.
					counter += 256;
					if (counter >= threshold) {
						counter = 0;
						muted = muted == 0 ? 1 : 0;
					}

					if (muted != 0) {
						samples[position] = 0;
					}
				}
			}

			if (this.reverbDelay > 0 && this.reverbMix > 0) {
				// Example: a 100 ms delay at 22.05 samples per millisecond is 2205 samples.
				int delay = (int) (this.reverbDelay * samplesPerMs);

				for (int position = delay; position < length; ++position) {
					// The loop runs forward in place, so samples[position - delay] already holds
					// its own echo and repeated echoes build up.
					samples[position] += samples[position - delay] * this.reverbMix / 100;
				}
			}

			if (this.filter.sectionCounts[0] > 0 || this.filter.sectionCounts[1] > 0) {
				this.filterEnvelope.reset();
				// Envelope steps are spread over length + 1, and the filter loops step it once per
				// sample.
				int cutoff = this.filterEnvelope.step(length + 1);
				int forwardOrder = this.filter.computeCoefficients(0, cutoff / 65536.0F);
				int backwardOrder = this.filter.computeCoefficients(1, cutoff / 65536.0F);
				// Filtering is skipped when the buffer is shorter than the two orders combined.
				if (length >= forwardOrder + backwardOrder) {
					int position = 0;
					int limit = backwardOrder;
					if (backwardOrder > length - forwardOrder) {
						limit = length - forwardOrder;
					}

					// This warm-up covers the first backwardOrder outputs, where fewer past
					// outputs exist, so the feedback sum only uses position taps. Filtering in
					// place works because input taps read indices at or after position, which are
					// not yet overwritten, while feedback reads the outputs already written before
					// it.
					while (position < limit) {
						int value = (int) ((long) samples[position + forwardOrder] * Filter.fixedGain >> 16);

						for (int tap = 0; tap < forwardOrder; ++tap) {
							value += (int) ((long) samples[position + forwardOrder - 1 - tap]
									* Filter.fixedCoefficients[0][tap] >> 16);
						}

						for (int tap = 0; tap < position; ++tap) {
							value -= (int) ((long) samples[position - 1 - tap] * Filter.fixedCoefficients[1][tap] >> 16);
						}

						samples[position] = value;
						// cutoff is tracked every sample, but new coefficients only take effect at
						// the next block boundary.
						cutoff = this.filterEnvelope.step(length + 1);
						++position;
					}

					int chunkStart = 128;
					int chunkEnd = 128;

					// filter in blocks of 128 samples, recomputing the coefficients between blocks
					while (true) {
						if (chunkEnd > length - forwardOrder) {
							chunkEnd = length - forwardOrder;
						}

						while (position < chunkEnd) {
							int value = (int) ((long) samples[position + forwardOrder] * Filter.fixedGain >> 16);

							for (int tap = 0; tap < forwardOrder; ++tap) {
								value += (int) ((long) samples[position + forwardOrder - 1 - tap]
										* Filter.fixedCoefficients[0][tap] >> 16);
							}

							for (int tap = 0; tap < backwardOrder; ++tap) {
								value -= (int) ((long) samples[position - 1 - tap]
										* Filter.fixedCoefficients[1][tap] >> 16);
							}

							samples[position] = value;
							cutoff = this.filterEnvelope.step(length + 1);
							++position;
						}

						if (position >= length - forwardOrder) {
							while (position < length) {
								int value = 0;

								// For the last forwardOrder samples, inputs beyond the buffer
								// count as zero. The taps start past them and the gain term is
								// left out.
								for (int tap = position + forwardOrder - length; tap < forwardOrder; ++tap) {
									value += (int) ((long) samples[position + forwardOrder - 1 - tap]
											* Filter.fixedCoefficients[0][tap] >> 16);
								}

								for (int tap = 0; tap < backwardOrder; ++tap) {
									value -= (int) ((long) samples[position - 1 - tap]
											* Filter.fixedCoefficients[1][tap] >> 16);
								}

								samples[position] = value;
								// The envelope is still stepped so it stays in step with the
								// sample position.
								this.filterEnvelope.step(length + 1);
								++position;
							}
							break;
						}

						// The coefficients and orders are recomputed from the latest cutoff before
						// the next block of 128 samples.
						forwardOrder = this.filter.computeCoefficients(0, cutoff / 65536.0F);
						backwardOrder = this.filter.computeCoefficients(1, cutoff / 65536.0F);
						chunkEnd += 128;
					}
				}
			}

			for (int position = 0; position < length; ++position) {
				// The samples are clamped to the signed 16-bit range.
				if (samples[position] < -32768) {
					samples[position] = -32768;
				}

				if (samples[position] > 32767) {
					samples[position] = 32767;
				}
			}

			return samples;
		}
	}

	SynthTone() {
		this.voiceStartDelays = new int[] { 0, 0, 0, 0, 0 };
		this.reverbDelay = 0;
		// These defaults apply until decode overwrites them: 100% reverb mix, a duration of 500
		// and no start offset.
		this.reverbMix = 100;
		this.duration = 500;
		this.startOffset = 0;
	}

	static {
		sineTable = new int[32768];
		for (int i = 0; i < 32768; ++i) {
			// 32768 / 5215.1903 is about 2π, so the table holds one full sine period scaled to
			// ±16384.
			sineTable[i] = (int) (16384.0D * Math.sin(i / 5215.1903D));
		}

		samples = new int[220500];
		voiceOffsets = new int[5];
		voiceDelays = new int[5];
		volumeScales = new int[5];
		voiceRates = new int[5];
		voiceIncrements = new int[5];
	}
}
