package unnamed;

/**
 * An instrument patch (archive 15, one group per program): per key a kind byte (0 no sample, 1 a
 * synthesised sample of archive 4, 2 a Vorbis sample of archive 14; +4 when the sample loops),
 * the sample's id (short) and the key the sample sounds at its own rate (byte).
 */
public class ChannelData extends Node {
	// Per key the key its sample sounds at its own rate, complemented (negative) when it loops.
	int[] values = new int[128];
	int[] kinds = new int[128];
	int[] samples = new int[128];
	SoundSource[] sources = new SoundSource[128];

	ChannelData(byte[] data) {
		PacketBuffer buffer = new PacketBuffer(data);
		for (int key = 0; key < 128; ++key) {
			int kind = buffer.readUnsignedByte(0);
			// Only the low two bits give the kind; bit value 4 is the loop flag.
			this.kinds[key] = kind & 3;
			this.samples[key] = buffer.readUnsignedShort(0);
			int root = buffer.readUnsignedByte(0);
			// ~root keeps the root recoverable while the sign marks looping; root 60 with looping
			// is stored as -61.
			this.values[key] = (kind & 4) != 0 ? ~root : root;
		}
	}

	/**
	 * Loads the samples of the keys flagged in keys (SequenceDecoder.buildCache) through loader;
	 * true once all are loaded, false while some still download.
	 */
	boolean loadSamples(SoundLoader loader, byte[] keys, int unused) {
		boolean ready = true;
		for (int key = 0; key < 128; ++key) {
			// Keys not asked for, keys with no sample and keys already loaded are skipped, so a
			// repeat call retries only the missing ones.
			if (keys[key] == 0 || this.kinds[key] == 0 || this.sources[key] != null) {
				continue;
			}
			SoundSource source = this.kinds[key] == 1 ? loader.getSoundByIndex(this.samples[key], null, 0) : loader.getSoundByFlag(this.samples[key], null, 0);
			if (source == null) {
				// The other keys still load; the caller calls again until this returns true.
				ready = false;
			} else if (this.values[key] < 0 && !source.looping) {
				// A synthesised sample loops over its own loop window only when its patch says so.
				this.sources[key] = new SoundSource(source.sampleRate, source.samples, source.loopStart, source.loopEnd, true);
			} else {
				this.sources[key] = source;
			}
		}
		return ready;
	}
}
