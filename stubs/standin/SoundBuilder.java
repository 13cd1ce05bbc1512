// Stand-in for the game's servers, written from the client's code (not a copy of any server): the
// sounds of the stand-in's cache, each in the layout the client's reader takes: tones as
// SoundEffect and SynthTone decode them (archive 4), a song in the packed form SequenceDecoder
// rebuilds (6), a Vorbis sample and its shared setup as VorbisStream, Codebook, Floor,
// VorbisResidue and ResidueHeader read them (14), and patches as ChannelData reads them (15).
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class SoundBuilder {

    /** Output rate of every sample, the client's (StateInitializer.stateFlag). */
    static final int RATE = 22050;
    /** The sound effect WorldSession triggers (archive 4) and the song it requests (archive 6). */
    static final int EFFECT = 0, SONG = 0;
    /** Varp 1 is the music volume (CacheBuilder: setting type 3, values 0..4 for 255 down to 0). */
    static final int VOLUME_VARP = 1;
    /** The rock's sound (CacheBuilder.locations; SceneManager.decode opcode 78): sound 2, heard within 3 tiles. */
    static final byte[] LOCATION = {78, 0, 2, 3};
    /** The area sound WorldSession puts into the player's zone (archive 4). */
    static final int AREA_SOUND = 3;

    /** The groups of archive 4, 6, 14 or 15, one file each. */
    static List<CacheBuilder.Group> groups(int archive) throws IOException {
        List<CacheBuilder.Group> groups = new ArrayList<>();
        if (archive == 4) {
            // 0: the effect, a 440 Hz sine that swells and dies away over 600 ms; 1: the song's
            // synthesised instrument, a steady 260 Hz sine of 1 s whose middle 600 ms loop.
            groups.add(new CacheBuilder.Group(EFFECT, null, tone(440, 600, new int[] {0, 0, 6000, 45000, 65535, 0}, 0, 0)));
            groups.add(new CacheBuilder.Group(1, null, tone(260, 1000, new int[] {0, 0, 2000, 40000, 65535, 40000}, 200, 800)));
            // 2: the rock's hum, a steady 660 Hz of 800 ms; 3: the area sound, a 880 Hz blip of 300 ms.
            groups.add(new CacheBuilder.Group(2, null, tone(660, 800, new int[] {0, 0, 3000, 30000, 62535, 30000, 65535, 0}, 0, 0)));
            groups.add(new CacheBuilder.Group(AREA_SOUND, null, tone(880, 300, new int[] {0, 0, 6000, 45000, 65535, 0}, 0, 0)));
        } else if (archive == 6) {
            groups.add(new CacheBuilder.Group(SONG, null, song()));
        } else if (archive == 14) {
            // Group 0 holds the setup every sample shares (VorbisStream.ensureSetupLoaded), so the
            // sample is group 1 (SoundLoader.getSoundByFlag with several groups).
            groups.add(new CacheBuilder.Group(0, null, vorbisSetup()));
            groups.add(new CacheBuilder.Group(1, null, vorbisSample(440, RATE / 2, RATE / 10)));
        } else if (archive == 15) {
            // Program 0: every key plays the Vorbis sample (tuned to key 69); program 1: every key
            // plays the synthesised tone (tuned to key 60, 260 Hz); both loop.
            groups.add(new CacheBuilder.Group(0, null, patch(2, 1, 69)));
            groups.add(new CacheBuilder.Group(1, null, patch(1, 1, 60)));
        }
        return groups;
    }

    /**
     * One tone track (SynthTone.decode): a constant-pitch sine, loudness levels by 16-bit share of
     * the length (pairs of share and level), one voice, no echo or filter; the other nine tracks
     * empty; then the loop window in milliseconds (SoundEffect).
     */
    static byte[] tone(int hertz, int millis, int[] loudness, int loopStart, int loopEnd) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeInt(hertz);
        out.writeInt(hertz);
        out.writeByte(2);
        out.write(new byte[] {0, 0, 0, 0, -1, -1, 0, 0});
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(loudness.length / 2);
        for (int value : loudness) {
            out.writeShort(value);
        }
        // No vibrato, tremolo or gate; voice 1 at 100% (smart), no transposition (64 = 0), no
        // delay; the end of the voices; no echo (delay, mix).
        out.write(new byte[] {0, 0, 0, 100, 64, 0, 0, 0, 0});
        out.writeShort(millis);
        out.writeShort(0);
        out.writeByte(0);
        out.write(new byte[9]);
        out.writeShort(loopStart);
        out.writeShort(loopEnd);
        return bytes.toByteArray();
    }

    /**
     * A patch: per key a kind (0 none, 1 a synthesised sample from archive 4, 2 a Vorbis sample
     * from archive 14; +4 when it loops), the sample's id and the key it sounds at its own rate.
     */
    static byte[] patch(int kind, int sample, int root) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int key = 0; key < 128; ++key) {
            out.writeByte(kind | 4);
            out.writeShort(sample);
            out.writeByte(root);
        }
        return bytes.toByteArray();
    }

    /**
     * The song, as MIDI events per track {delta ticks, kind, channel, a, b} (kinds as the packed
     * form numbers them: 0 note on, 1 note off, 2 controller, 6 program, 23 tempo, 7 the end). A
     * track of tempo changes alone (120, then 150 beats a minute), a melody on channel 0 (program
     * 0) and a bass on channel 1 (program 1), 96 ticks a beat: 16 beats, about 7 seconds.
     */
    static byte[] song() {
        List<int[]> tempo = List.of(new int[] {0, 23, 0, 500000, 0}, new int[] {768, 23, 0, 400000, 0}, new int[] {768, 7, 0, 0, 0});
        List<int[]> melody = new ArrayList<>(List.of(new int[] {0, 6, 0, 0, 0}, new int[] {0, 2, 0, 7, 110}, new int[] {0, 2, 0, 10, 40}));
        int[] keys = {69, 72, 76, 81, 79, 76, 72, 74, 69, 72, 76, 81, 84, 81, 76, 69};
        for (int key : keys) {
            melody.add(new int[] {0, 0, 0, key, 100});
            melody.add(new int[] {84, 1, 0, key, 64});
            melody.add(new int[] {12, 2, 0, 10, 40 + key % 3 * 20});
        }
        melody.add(new int[] {0, 7, 0, 0, 0});
        List<int[]> bass = new ArrayList<>(List.of(new int[] {0, 6, 1, 1, 0}, new int[] {0, 2, 1, 7, 90}));
        for (int key : new int[] {45, 41, 43, 45, 45, 41, 43, 45}) {
            bass.add(new int[] {0, 0, 1, key, 90});
            bass.add(new int[] {180, 1, 1, key, 0});
            bass.add(new int[] {12, 0, 1, key, 0});
        }
        bass.add(new int[] {0, 7, 1, 0, 0});
        return packSong(List.of(tempo, melody, bass), 96);
    }

    /**
     * The packed form SequenceDecoder reads: every event's opcode (kind, its high bits the XOR
     * from the last channel), every delta time, then each kind of value in a stream of its own in
     * the decoder's order, keys, velocities and controller values as deltas from the last, then
     * the track count and the division.
     */
    static byte[] packSong(List<List<int[]>> tracks, int division) {
        ByteArrayOutputStream opcodes = new ByteArrayOutputStream();
        ByteArrayOutputStream times = new ByteArrayOutputStream();
        // The value streams in the order their offsets are laid out in SequenceDecoder.
        String[] order = {"controllers", "switches", "keyPressure", "channelPressure", "bendHigh", "modulation", "volume", "pan", "keys", "onVelocity",
            "otherControllers", "offVelocity", "modulationFine", "volumeFine", "panFine", "programs", "bendLow", "nrpnMsb", "nrpnLsb", "rpnMsb", "rpnLsb",
            "tempo"};
        java.util.Map<String, ByteArrayOutputStream> streams = new java.util.HashMap<>();
        for (String name : order) {
            streams.put(name, new ByteArrayOutputStream());
        }
        int channel = 0;
        int key = 0;
        int onVelocity = 0;
        int offVelocity = 0;
        int controller = 0;
        int[] controllerValues = new int[128];
        for (List<int[]> track : tracks) {
            for (int[] event : track) {
                varInt(times, event[0]);
                int kind = event[1];
                if (kind == 7 || kind == 23) {
                    opcodes.write(kind);
                    if (kind == 23) {
                        streams.get("tempo").write(event[3] >> 16);
                        streams.get("tempo").write(event[3] >> 8);
                        streams.get("tempo").write(event[3]);
                    }
                    continue;
                }
                opcodes.write(kind | (channel ^ event[2]) << 4);
                channel = event[2];
                if (kind == 0 || kind == 1) {
                    streams.get("keys").write(event[3] - key);
                    key = event[3];
                    if (kind == 0) {
                        streams.get("onVelocity").write(event[4] - onVelocity);
                        onVelocity = event[4];
                    } else {
                        streams.get("offVelocity").write(event[4] - offVelocity);
                        offVelocity = event[4];
                    }
                } else if (kind == 2) {
                    streams.get("controllers").write(event[3] - controller & 127);
                    controller = event[3];
                    String stream = switch (controller) {
                        case 0, 32 -> "programs";
                        case 1 -> "modulation";
                        case 33 -> "modulationFine";
                        case 7 -> "volume";
                        case 39 -> "volumeFine";
                        case 10 -> "pan";
                        case 42 -> "panFine";
                        case 99 -> "nrpnMsb";
                        case 98 -> "nrpnLsb";
                        case 101 -> "rpnMsb";
                        case 100 -> "rpnLsb";
                        case 64, 65, 120, 121, 123 -> "switches";
                        default -> "otherControllers";
                    };
                    streams.get(stream).write(event[4] - controllerValues[controller]);
                    controllerValues[controller] = event[4];
                } else if (kind == 6) {
                    streams.get("programs").write(event[3]);
                } else {
                    throw new IllegalArgumentException("kind " + kind);
                }
            }
        }
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        packed.writeBytes(opcodes.toByteArray());
        packed.writeBytes(times.toByteArray());
        for (String name : order) {
            packed.writeBytes(streams.get(name).toByteArray());
        }
        packed.write(tracks.size());
        packed.write(division >> 8);
        packed.write(division);
        return packed.toByteArray();
    }

    /** PacketBuffer.readVarInt: seven bits a byte, most significant first, the top bit "more". */
    static void varInt(ByteArrayOutputStream out, int value) {
        for (int shift = 28; shift > 0; shift -= 7) {
            if (value >>> shift != 0) {
                out.write(value >>> shift | 128);
            }
        }
        out.write(value & 127);
    }

    /** Bits as VorbisStream.readBits takes them: least significant first. */
    static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int current;
        int count;

        void put(int bits, long value) {
            for (int i = 0; i < bits; ++i) {
                current |= (int) (value >> i & 1) << count;
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        /** A code word, read one bit at a time from its top (Codebook.decodeEntry). */
        void code(int length, int word) {
            for (int i = length - 1; i >= 0; --i) {
                put(1, word >> i & 1);
            }
        }

        byte[] bytes() {
            if (count > 0) {
                out.write(current);
                current = 0;
                count = 0;
            }
            return out.toByteArray();
        }
    }

    /** VorbisStream.unpackFloat of a whole number: mantissa, exponent 788 (2^0), sign bit. */
    static int wholeFloat(int value) {
        return (value < 0 ? Integer.MIN_VALUE : 0) | 788 << 21 | Math.abs(value);
    }

    /**
     * The shared setup (VorbisStream.parseSetup): short blocks of 256 and long of 2048; codebook 0
     * of one entry (the residue's class book), codebook 1 of 64 six-bit entries whose values are
     * -32..31; one time entry; a type-1 floor of two points 0 and 128; a residue of type 1 over
     * 0..128 in parts of 8, one class whose first pass reads book 1; one mapping of one channel
     * onto floor 0 and residue 0; one mode of short blocks.
     */
    static byte[] vorbisSetup() {
        Bits bits = new Bits();
        bits.put(4, 8);
        bits.put(4, 11);
        bits.put(8, 1);
        bits.put(24, 0x564342);
        bits.put(16, 1);
        bits.put(24, 1);
        bits.put(1, 0);
        bits.put(1, 0);
        bits.put(5, 0);
        bits.put(4, 0);
        bits.put(24, 0x564342);
        bits.put(16, 1);
        bits.put(24, 64);
        bits.put(1, 0);
        bits.put(1, 0);
        for (int entry = 0; entry < 64; ++entry) {
            bits.put(5, 5);
        }
        bits.put(4, 1);
        bits.put(32, wholeFloat(-32));
        bits.put(32, wholeFloat(1));
        bits.put(4, 5);
        bits.put(1, 0);
        for (int value = 0; value < 64; ++value) {
            bits.put(6, value);
        }
        bits.put(6, 0);
        bits.put(16, 0);
        // Floor: type, no partitions, multiplier 1, 7 range bits.
        bits.put(6, 0);
        bits.put(16, 1);
        bits.put(5, 0);
        bits.put(2, 0);
        bits.put(4, 7);
        // Residue: type, begin, end, part size - 1, classes - 1, class book, pass bits, book.
        bits.put(6, 0);
        bits.put(16, 1);
        bits.put(24, 0);
        bits.put(24, 128);
        bits.put(24, 7);
        bits.put(6, 0);
        bits.put(8, 0);
        bits.put(3, 1);
        bits.put(1, 0);
        bits.put(8, 1);
        // Mapping: type, one channel, no coupling, reserved, then time, floor and residue.
        bits.put(6, 0);
        bits.put(16, 0);
        bits.put(1, 0);
        bits.put(1, 0);
        bits.put(2, 0);
        bits.put(24, 0);
        // Mode: short blocks, two unused fields, mapping 0.
        bits.put(6, 0);
        bits.put(1, 0);
        bits.put(32, 0);
        bits.put(8, 0);
        return bits.bytes();
    }

    /**
     * A Vorbis sample (VorbisStream.parseHeader): rate, length, loop start, loop end (complemented:
     * it loops), the packets. The signal, a sine with its octave, is cut into 256-sample blocks
     * half overlapping, each windowed and transformed to 128 frequencies (MDCT); each packet
     * holds a flat floor of level 190 (VorbisStream scales by Floor.inverseDb[190]) and the
     * frequencies in steps of that level, one code of book 1 each.
     */
    static byte[] vorbisSample(int hertz, int length, int loopStart) throws IOException {
        int size = 256;
        int half = size / 2;
        double step = Math.exp((255 - 190) * Math.log(1.0649863E-7D) / 255.0D);
        // Block p covers samples (p - 1) * 128 up to (p + 1) * 128; signal[i] is sample i - 128.
        double[] signal = new double[length + 3 * size];
        for (int i = half; i < signal.length; ++i) {
            double phase = 2 * Math.PI * hertz * (i - half) / RATE;
            signal[i] = 0.4 * Math.sin(phase) + 0.12 * Math.sin(2 * phase);
        }
        List<byte[]> packets = new ArrayList<>();
        for (int p = 0; p <= length / half + 1; ++p) {
            Bits bits = new Bits();
            bits.put(1, 0);
            bits.put(1, 1);
            bits.put(8, 190);
            bits.put(8, 190);
            for (int k = 0; k < half; ++k) {
                double sum = 0;
                for (int n = 0; n < size; ++n) {
                    double window = Math.sin(Math.PI / 2 * Math.pow(Math.sin(Math.PI * (n + 0.5) / size), 2));
                    sum += window * signal[p * half + n] * Math.cos(2 * Math.PI / size * (n + 0.5 + size / 4.0) * (k + 0.5));
                }
                // One part's class (the only one, a 1-bit code) before each 8 frequencies.
                if (k % 8 == 0) {
                    bits.code(1, 0);
                }
                int value = (int) Math.round(sum / 64 / step);
                bits.code(6, Math.max(-32, Math.min(31, value)) + 32);
            }
            packets.add(bits.bytes());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(RATE);
        out.writeInt(length);
        out.writeInt(loopStart);
        out.writeInt(~length);
        out.writeInt(packets.size());
        for (byte[] packet : packets) {
            for (int left = packet.length; left >= 0; left -= 255) {
                out.writeByte(Math.min(left, 255));
            }
            out.write(packet);
        }
        return bytes.toByteArray();
    }
}
