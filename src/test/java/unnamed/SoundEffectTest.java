/*
 * Writes a sound-effect file with two identical square-tone tracks and checks what
 * SoundEffect.load(...).toSound() makes of it. The checks cover the sample rate, the length, the
 * loop points, the number of level changes, and whether every sample sits at 127 or -128.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SoundEffectTest {

	/**
	 * Two points, (0, level) and (65535, level), give a flat envelope from start to end.
	 */
	static void envelope(PacketBuffer buf, int form, int start, int end, int level) {
		buf.writeByte(form, (short) 0);
		buf.writeInt(start, 0);
		buf.writeInt(end, 0);
		buf.writeByte(2, (short) 0);
		buf.writeShort(0, (byte) 0);
		buf.writeShort(level, (byte) 0);
		buf.writeShort(65535, (byte) 0);
		buf.writeShort(level, (byte) 0);
	}

	/** A 100 ms full-volume square tone at 2205 Hz: waveform and pitch, then loudness. */
	static void squareTone(PacketBuffer buf) {
		// Waveform 1 with start and end both 2205 holds the pitch steady.
		envelope(buf, 1, 2205, 2205, 0);
		// Form 0 at level 65535 holds the loudness at full.
		envelope(buf, 0, 0, 0, 65535);
		buf.writeByte(0, (short) 0);
		buf.writeByte(0, (short) 0);
		buf.writeByte(0, (short) 0);
		buf.writeSmart(100, 0);
		buf.writeByte(64, (short) 0);
		buf.writeSmart(0, 0);
		buf.writeSmart(0, 0);
		buf.writeSmart(0, 0);
		buf.writeSmart(0, 0);
		buf.writeShort(100, (byte) 0);
		buf.writeShort(0, (byte) 0);
		buf.writeByte(0, (short) 0);
	}

	@Test
	void toneIsSynthesisedAtItsPitchAndTracksMixWithoutWrapping() throws Exception {
		PacketBuffer buf = new PacketBuffer(new byte[200]);
		squareTone(buf);
		// Two full-volume tracks are summed, so samples that stay at 127 or -128 show the mix is
		// clamped and does not wrap.
		squareTone(buf);
		// Eight zero bytes leave tracks 2 to 9 empty, making ten tracks in all.
		for (int i = 2; i < 10; i++) {
			buf.writeByte(0, (short) 0);
		}
		// The loop runs from 10 ms to 60 ms. At 22050 Hz that is 220.5 samples, which becomes 220,
		// and 1323 samples.
		buf.writeShort(10, (byte) 0);
		buf.writeShort(60, (byte) 0);
		CacheArchive archive = CacheArchiveTest.archiveWith(40, Arrays.copyOf(buf.data, buf.position));

		SoundSource sound = SoundEffect.load(archive, 0, 0).toSound();

		assertEquals(22050, sound.sampleRate);
		assertEquals(2205, sound.samples.length);
		assertEquals(220, sound.loopStart);
		assertEquals(1323, sound.loopEnd);
		int flips = 0;
		for (int i = 0; i < sound.samples.length; i++) {
			assertTrue(sound.samples[i] == 127 || sound.samples[i] == -128, "sample " + i + " is " + sound.samples[i]);
			if (i > 0 && sound.samples[i] != sound.samples[i - 1]) {
				flips++;
			}
		}
		// The wave starts on its high half.
		assertEquals(127, sound.samples[0]);
		// 2205 Hz over 100 ms is 220.5 cycles, two flips each.
		assertEquals(441, flips, 2);
	}
}
