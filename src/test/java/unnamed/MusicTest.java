package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class MusicTest {

	@Test
	void aRequestedSongIsLoadedAndItsNotePlaysIntoTheMusicStream() throws Exception {
		// One track in SequenceDecoder's packed form: note on, note off 96 ticks (half a second at the
		// default tempo) later, the end; their delta times; the key, on and off velocity streams;
		// one track, 96 ticks a beat.
		byte[] song = {0, 1, 7, 0, 96, 0, 60, 0, 100, 64, 1, 0, 96};
		// Program 0: every key plays sound effect 0, tuned to key 60, looping its 10..90 ms window.
		byte[] patch = new byte[512];
		// Four bytes per key over 128 keys fill the 512-byte patch.
		for (int key = 0; key < 128; key++) {
			patch[key * 4] = 5;
			patch[key * 4 + 3] = 60;
		}
		PacketBuffer tone = new PacketBuffer(new byte[200]);
		SoundEffectTest.squareTone(tone);
		for (int i = 1; i < 10; i++) {
			tone.writeByte(0, (short) 0);
		}
		// Loop window start and end, 10 and 90.
		tone.writeShort(10, (byte) 0);
		tone.writeShort(90, (byte) 0);
		// 22050 samples a second: the 22050-sample buffer below is one second, and 11025 is the
		// half second the note is held.
		StateInitializer.stateFlag = 22050;
		SoundSystem.stereo = false;
		TextRenderer.soundArchive = CacheArchiveTest.archiveWith(41, Arrays.copyOf(tone.data, tone.position));
		TextRenderer.patchArchive = CacheArchiveTest.archiveWith(42, patch);
		TextRenderer.mixer = new StreamTable();
		SoundLoader.effects = null;

		NameAttribute.applyConfig(CacheArchiveTest.archiveWith(43, song), 0, 0, 255, false, 0);
		StreamTable.cycle(0);
		int[] second = new int[22050];
		TextRenderer.mixer.mixSamples(second, 0, second.length);

		assertEquals(0, GameConfig.loadMode);
		// While the note is held, nearly every sample of the first half second is non-zero.
		assertTrue(Arrays.stream(second, 0, 11025).filter(sample -> sample != 0).count() > 10000);
		// Released at half a second, the note has faded out well before the second ends.
		assertTrue(Arrays.stream(second, 16000, 22050).allMatch(sample -> sample == 0));
	}
}
