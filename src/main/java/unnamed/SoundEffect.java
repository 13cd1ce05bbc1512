/*
 * Decodes a sound effect of up to ten synthesized tones, plus a start and end window, from a
 * packet. It then mixes the tones into signed 8-bit samples at 22050 Hz. Offsets and durations are
 * in milliseconds and become sample positions as ms * 22050 / 1000. load reads the record from an
 * archive, and toSound mixes the tones and wraps them with the window scaled to samples.
 */
package unnamed;

public class SoundEffect {
    int endOffset;
    SynthTone[] tracks;
    int startOffset;

    /**
     * Finds the earliest start among the tones and the window (the window only counts when start <
     * end), in 20 ms units rounded down. It moves them all earlier by that amount and returns the
     * unit count. For example, starts of 45 and 130 give 2 and become 5 and 90. With no tone and
     * no window it returns 0 and moves nothing.
     */
    public final int shiftStarts() {
        int earliestStart = 9999999;
        for (int i = 0; i < 10; ++i) {
            if (tracks[i] != null && tracks[i].startOffset / 20 < earliestStart) {
                earliestStart = tracks[i].startOffset / 20;
            }
        }
        if (startOffset < endOffset && startOffset / 20 < earliestStart) {
            earliestStart = startOffset / 20;
        }
        if (earliestStart != 9999999 && earliestStart != 0) {
            for (int j = 0; j < 10; ++j) {
                if (tracks[j] != null) {
                    final SynthTone synthTone = tracks[j];
                    synthTone.startOffset -= earliestStart * 20;
                }
            }
            if (startOffset < endOffset) {
                startOffset -= earliestStart * 20;
                endOffset -= earliestStart * 20;
            }
            return earliestStart;
        }
        return 0;
    }

    SoundEffect(final PacketBuffer packet) {
        this.tracks = new SynthTone[10];
        for (int trackIndex = 0; trackIndex < 10; ++trackIndex) {
            // A zero byte marks an empty slot; a nonzero one is stepped back over so the tone
            // decoder reads it as its own first byte.
            if (packet.readUnsignedByte(953878016) != 0) {
                --packet.position;
                (this.tracks[trackIndex] = new SynthTone()).decode(packet);
            }
        }
        this.startOffset = packet.readUnsignedShort(2142492658);
        this.endOffset = packet.readUnsignedShort(413788262);
    }

    public SoundSource toSound() {
        final byte[] samples = this.mixSamples();
        return new SoundSource(22050, samples, this.startOffset * 22050 / 1000, this.endOffset * 22050 / 1000);
    }

    public static SoundEffect load(final CacheArchive archive, final int fileId, final int groupId) {
        final byte[] cachedRecord = archive.getFileDataAt(fileId, groupId, (byte) 1);
        return (cachedRecord == null) ? null : new SoundEffect(new PacketBuffer(cachedRecord));
    }

    final byte[] mixSamples() {
        int outputLength = 0;
        for (int trackCursor = 0; trackCursor < 10; ++trackCursor) {
            if (tracks[trackCursor] != null && tracks[trackCursor].duration + tracks[trackCursor].startOffset > outputLength) {
                outputLength = tracks[trackCursor].duration + tracks[trackCursor].startOffset;
            }
        }
        // The output length is the latest tone end, and with no tones the result is an empty
        // array.
        if (outputLength == 0) {
            return new byte[0];
        }
        final int totalSamples = outputLength * 22050 / 1000;
        final byte[] output = new byte[totalSamples];
        for (int mixIndex = 0; mixIndex < 10; ++mixIndex) {
            if (tracks[mixIndex] != null) {
                final int trackSamples = tracks[mixIndex].duration * 22050 / 1000;
                final int trackOffset = tracks[mixIndex].startOffset * 22050 / 1000;
                final int[] rawBuffer = tracks[mixIndex].generate(trackSamples, tracks[mixIndex].duration);
                for (int sampleIndex = 0; sampleIndex < trackSamples; ++sampleIndex) {
                    // Tone output is scaled down by 256 and added to what earlier tones wrote at
                    // the same position.
                    int mixed = output[sampleIndex + trackOffset] + (rawBuffer[sampleIndex] >> 8);
                    // clamp to the signed byte range
                    if ((mixed + 128 & 0xFFFFFF00) != 0x0) {
                        // mixed >> 31 is 0 on upward overflow, giving 127, and -1 on downward
                        // overflow, giving -128; for example, 200 becomes 127.
                        mixed = (mixed >> 31 ^ 0x7f);
                    }
                    output[sampleIndex + trackOffset] = (byte)mixed;
                }
            }
        }
        return output;
    }
}
