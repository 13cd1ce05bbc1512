package unnamed;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Sound output on the machine's sound device through javax.sound: 16-bit signed little-endian
 * PCM at StateInitializer.stateFlag Hz, mono or stereo as SoundSystem.stereo says.
 */
public class SoundSystemImpl extends SoundSystem {
	AudioFormat format;
	SourceDataLine line;
	byte[] bytes;
	int frameBytes;

	@Override
	protected void openDevice(int newCapacity, int unused) throws LineUnavailableException {
		// Closes any line left from an earlier open before a new one is made.
		this.onUnderrun(0);
		// 16-bit samples take two bytes per channel, so a stereo frame is 4 bytes.
		this.frameBytes = stereo ? 4 : 2;
		this.format = new AudioFormat(StateInitializer.stateFlag, 16, stereo ? 2 : 1, true, false);
		this.bytes = new byte[256 * this.frameBytes];
		// The buffer size is in bytes, so 1024 stereo frames take 4096 bytes.
		this.line = (SourceDataLine) javax.sound.sampled.AudioSystem.getLine(new DataLine.Info(SourceDataLine.class, this.format, newCapacity * this.frameBytes));
		this.line.open(this.format, newCapacity * this.frameBytes);
		this.line.start();
	}

	// Samples still queued in the device.
	@Override
	protected int getCapacity(int unused) {
		// available() counts free bytes; free frames taken from capacity leave the frames still
		// queued.
		return this.capacity - this.line.available() / this.frameBytes;
	}

	// Writes the 256 frames that mixSamples left in sampleBuffer, clamped to 16 bits.
	@Override
	protected void onTick() {
		int count = 256;
		if (stereo) {
			// Stereo interleaves left and right, so twice the values.
			count <<= 1;
		}
		for (int i = 0; i < count; ++i) {
			int sample = this.sampleBuffer[i];
			// True only outside -8388608..8388607; sample >> 31 is 0 or -1, clamping to 8388607 or
			// -8388608.
			if ((sample + 8388608 & -16777216) != 0) {
				sample = 8388607 ^ sample >> 31;
			}
			// Low byte first, dropping the lowest 8 bits: 0x123456 writes 0x34, then 0x12.
			this.bytes[i * 2] = (byte) (sample >> 8);
			this.bytes[i * 2 + 1] = (byte) (sample >> 16);
		}
		this.line.write(this.bytes, 0, count * 2);
	}

	@Override
	protected void onStop(int unused) {
		if (this.line != null) {
			this.line.flush();
		}
	}

	@Override
	protected void onUnderrun(int unused) {
		if (this.line != null) {
			this.line.close();
			this.line = null;
		}
	}
}
