/*
 * Rebuilds standard MIDI file bytes from a packed, column-split layout and can index which keys
 * each program plays. The packed data holds one opcode byte per event, then all delta times as
 * varints, then controller numbers, then one value stream per field kind, with track count and
 * time division in the last three bytes. The constructor makes a counting pass to size every
 * stream and the output, then a second pass that reads all streams in step and writes MIDI events
 * into data. buildCache later replays data through SequenceReader to fill cache; clearCache
 * discards it.
 */
package unnamed;

public class SequenceDecoder extends Node {

   /**
    * Standard MIDI file bytes rebuilt from the packed track data.
    */
    byte[] data;

    /**
     * Maps a program key (bank bits plus program, see buildCache) to a FlagSet marking every key
     * that gets a note-on with nonzero velocity; null until buildCache runs or after clearCache.
     */
    BucketTable cache;

    SequenceDecoder(PacketBuffer packed) {
        // The last three bytes hold the track count and the time division.
        packed.position = packed.data.length - 3;
        int trackCount = packed.readUnsignedByte(953878016);
        int division = packed.readUnsignedShort(1826824461);
        // 14 bytes of file header plus 10 per track: 8 for the track tag and length field and 2
        // for the end-of-track bytes 47 and 0. Status bytes, event data and delta times are added
        // below.
        int size = 14 + trackCount * 10;
        packed.position = 0;
        int tempoCount = 0;
        int noteOnCount = 0;
        int noteOffCount = 0;
        int controllerCount = 0;
        int pitchBendCount = 0;
        int channelPressureCount = 0;
        int keyPressureCount = 0;
        int programChangeCount = 0;

        // First pass: count the events of each kind.
        for(int track = 0; track < trackCount; ++track) {
            int previousType = -1;

            while(true) {
                int opcode = packed.readUnsignedByte(953878016);
                // A status byte is needed whenever the whole opcode differs from the previous type
                // nibble, which happens when the type changes or the opcode's high nibble changes
                // the channel; otherwise running status lets it be left out. The writing pass
                // applies the same test, which keeps size exact.
                if(opcode != previousType) {
                    ++size;
                }

                previousType = opcode & 15;
                // Opcode 7 ends the track, 23 is a tempo change and low nibbles 0 to 6 are the
                // channel event kinds; any other nibble throws.
                if(opcode == 7) {
                    break;
                }

                if(opcode == 23) {
                    ++tempoCount;
                } else if(previousType == 0) {
                    ++noteOnCount;
                } else if(previousType == 1) {
                    ++noteOffCount;
                } else if(previousType == 2) {
                    ++controllerCount;
                } else if(previousType == 3) {
                    ++pitchBendCount;
                } else if(previousType == 4) {
                    ++channelPressureCount;
                } else if(previousType == 5) {
                    ++keyPressureCount;
                } else {
                    if(previousType != 6) {
                        throw new RuntimeException();
                    }

                    ++programChangeCount;
                }
            }
        }

        // Each tempo event adds 81, 3 and three tempo bytes; its 255 prefix is the status byte
        // counted above, which a tempo always gets because 23 never equals a nibble.
        size += 5 * tempoCount;
        // Two data bytes for these kinds; channel pressure and program change carry one.
        size += 2 * (noteOnCount + noteOffCount + controllerCount + pitchBendCount + keyPressureCount);
        size += channelPressureCount + programChangeCount;
        int timesStart = packed.position;
        // One delta time per event plus one per track for its end marker.
        int eventCount = trackCount + tempoCount + controllerCount + noteOnCount + noteOffCount + pitchBendCount + channelPressureCount + keyPressureCount + programChangeCount;

        for(int i = 0; i < eventCount; ++i) {
            packed.readVarInt(-1017425197);
        }

        // The packed varint bytes are counted as they stand, since the writing pass copies each
        // delta back out as a varint.
        size += packed.position - timesStart;
        int controllerPosition = packed.position;
        int modulationCount = 0;
        int modulationFineCount = 0;
        int volumeCount = 0;
        int volumeFineCount = 0;
        int panCount = 0;
        int panFineCount = 0;
        int nrpnMsbCount = 0;
        int nrpnLsbCount = 0;
        int rpnMsbCount = 0;
        int rpnLsbCount = 0;
        int switchCount = 0;
        int otherControllerCount = 0;
        int controller = 0;

        // Count the values stored for each controller number.
        for(int i = 0; i < controllerCount; ++i) {
            // Controller numbers are deltas modulo 128 from the previous number. Example: previous
            // 7 and stored byte 3 give 10.
            controller += packed.readUnsignedByte(953878016);
            controller &= 127;
            // Values for controllers 0 and 32 (bank select) share the program stream.
            // programChangeCount grows here only after size and eventCount were computed, so it
            // widens that stream without adding output bytes, which the controller events already
            // counted.
            if(controller != 0 && controller != 32) {
                if(controller == 1) {
                    ++modulationCount;
                } else if(controller == 33) {
                    ++modulationFineCount;
                } else if(controller == 7) {
                    ++volumeCount;
                } else if(controller == 39) {
                    ++volumeFineCount;
                } else if(controller == 10) {
                    ++panCount;
                } else if(controller == 42) {
                    ++panFineCount;
                } else if(controller == 99) {
                    ++nrpnMsbCount;
                } else if(controller == 98) {
                    ++nrpnLsbCount;
                } else if(controller == 101) {
                    ++rpnMsbCount;
                } else if(controller == 100) {
                    ++rpnLsbCount;
                } else if(controller != 64 && controller != 65 && controller != 120 && controller != 121 && controller != 123) {
                    ++otherControllerCount;
                } else {
                    ++switchCount;
                }
            } else {
                ++programChangeCount;
            }
        }

        // Start offsets of the value streams that follow the controller numbers.
        int opcodePosition = 0;
        // Each stream is skipped by its count to find the next start, so this order fixes the
        // layout. The key stream serves note on, note off and key pressure, and pitch bend has a
        // high and a low stream.
        int switchPosition = packed.position;
        packed.position += switchCount;
        int keyPressurePosition = packed.position;
        packed.position += keyPressureCount;
        int channelPressurePosition = packed.position;
        packed.position += channelPressureCount;
        int pitchBendHighPosition = packed.position;
        packed.position += pitchBendCount;
        int modulationPosition = packed.position;
        packed.position += modulationCount;
        int volumePosition = packed.position;
        packed.position += volumeCount;
        int panPosition = packed.position;
        packed.position += panCount;
        int keyPosition = packed.position;
        packed.position += noteOnCount + noteOffCount + keyPressureCount;
        int noteOnVelocityPosition = packed.position;
        packed.position += noteOnCount;
        int otherControllerPosition = packed.position;
        packed.position += otherControllerCount;
        int noteOffVelocityPosition = packed.position;
        packed.position += noteOffCount;
        int modulationFinePosition = packed.position;
        packed.position += modulationFineCount;
        int volumeFinePosition = packed.position;
        packed.position += volumeFineCount;
        int panFinePosition = packed.position;
        packed.position += panFineCount;
        int programPosition = packed.position;
        packed.position += programChangeCount;
        int pitchBendLowPosition = packed.position;
        packed.position += pitchBendCount;
        int nrpnMsbPosition = packed.position;
        packed.position += nrpnMsbCount;
        int nrpnLsbPosition = packed.position;
        packed.position += nrpnLsbCount;
        int rpnMsbPosition = packed.position;
        packed.position += rpnMsbCount;
        int rpnLsbPosition = packed.position;
        packed.position += rpnLsbCount;
        int tempoPosition = packed.position;
        packed.position += tempoCount * 3;
        this.data = new byte[size];
        PacketBuffer output = new PacketBuffer(this.data);
        // Header: a four-byte tag, length 6, format 1 for more than one track else 0, track count
        // and division.
        output.writeInt(1297377380, 1966646472);
        output.writeInt(6, 1962385706);
        output.writeShort(trackCount > 1?1:0, (byte)125);
        output.writeShort(trackCount, (byte)67);
        output.writeShort(division, (byte)120);
        // Back to the time stream for the varints; opcodes and value streams are read by direct
        // index through their own cursors.
        packed.position = timesStart;
        // Every field is delta-coded against its last value across all tracks, so these running
        // values are not reset per track.
        int channel = 0;
        int key = 0;
        int noteOnVelocity = 0;
        int noteOffVelocity = 0;
        int pitchBend = 0;
        int channelPressure = 0;
        int keyPressure = 0;
        int[] controllerValues = new int[128];
        controller = 0;

        for(int track = 0; track < trackCount; ++track) {
            output.writeInt(1297379947, 1989439416);
            // Skips four bytes for the track length, known only at the end marker; trackStart
            // marks where the body begins.
            int trackStart = output.position += 4;
            int previousType = -1;

            while(true) {
                output.writeVarInt(packed.readVarInt(-1017425197), (byte)3);
                int opcode = packed.data[opcodePosition++] & 255;
                byte statusChanged = 0;
                if(opcode != previousType) {
                    statusChanged = 1;
                }

                previousType = opcode & 15;
                // End of track writes 255, 47, 0, leaving out 255 under the same status rule as
                // the counting pass.
                if(opcode == 7) {
                    if(statusChanged != 0) {
                        output.writeByte(255, (short)11);
                    }

                    output.writeByte(47, (short)15407);
                    output.writeByte(0, (short)13355);
                    // patchInt receives the length of the track body written since trackStart.
                    output.patchInt(output.position - trackStart, -109691935);
                    break;
                }

                if(opcode != 23) {
                    // The opcode's high nibble is XORed into the running channel, so 0 keeps it.
                    // Example: channel 2 and opcode 0x30 give channel 1.
                    channel ^= opcode >> 4;
                    int value;
                    if(previousType == 0) {
                        if(statusChanged != 0) {
                            output.writeByte(channel + 144, (short)-6806);
                        }

                        // Key and velocity bytes are signed deltas and only the low 7 bits are
                        // written. Example: key 60 and delta -2 give 58.
                        key += packed.data[keyPosition++];
                        noteOnVelocity += packed.data[noteOnVelocityPosition++];
                        output.writeByte(key & 127, (short)28241);
                        output.writeByte(noteOnVelocity & 127, (short)-657);
                    } else if(previousType == 1) {
                        if(statusChanged != 0) {
                            output.writeByte(channel + 128, (short)-2027);
                        }

                        key += packed.data[keyPosition++];
                        noteOffVelocity += packed.data[noteOffVelocityPosition++];
                        output.writeByte(key & 127, (short)-11937);
                        output.writeByte(noteOffVelocity & 127, (short)5941);
                    } else {
                        if(previousType == 2) {
                            if(statusChanged != 0) {
                                output.writeByte(channel + 176, (short)-10336);
                            }

                            controller += packed.data[controllerPosition++];
                            controller &= 127;
                            output.writeByte(controller, (short)2737);
                            if(controller != 0 && controller != 32) {
                                if(controller == 1) {
                                    value = packed.data[modulationPosition++];
                                } else if(controller == 33) {
                                    value = packed.data[modulationFinePosition++];
                                } else if(controller == 7) {
                                    value = packed.data[volumePosition++];
                                } else if(controller == 39) {
                                    value = packed.data[volumeFinePosition++];
                                } else if(controller == 10) {
                                    value = packed.data[panPosition++];
                                } else if(controller == 42) {
                                    value = packed.data[panFinePosition++];
                                } else if(controller == 99) {
                                    value = packed.data[nrpnMsbPosition++];
                                } else if(controller == 98) {
                                    value = packed.data[nrpnLsbPosition++];
                                } else if(controller == 101) {
                                    value = packed.data[rpnMsbPosition++];
                                } else if(controller == 100) {
                                    value = packed.data[rpnLsbPosition++];
                                } else if(controller == 64 || controller == 65 || controller == 120 || controller == 121 || controller == 123) {
                                    value = packed.data[switchPosition++];
                                } else {
                                    value = packed.data[otherControllerPosition++];
                                }
                            } else {
                                value = packed.data[programPosition++];
                            }

                            // Values are delta-coded per controller number, each against its own
                            // last value.
                            controllerValues[controller] += value;
                            output.writeByte(controllerValues[controller] & 127, (short)-6535);
                            continue;
                        }

                        if(previousType == 3) {
                            if(statusChanged != 0) {
                                output.writeByte(channel + 224, (short)-6480);
                            }

                            // Pitch bend is a 14-bit delta split into a low stream and a high
                            // stream shifted up by 7, written low part first. Example: 8192 plus
                            // low 0 and high 1 gives 8320, written as 0 and 65.
                            pitchBend = pitchBend + packed.data[pitchBendLowPosition++] + (packed.data[pitchBendHighPosition++] << 7);
                            output.writeByte(pitchBend & 127, (short)23218);
                            output.writeByte(pitchBend >> 7 & 127, (short)446);
                        } else if(previousType == 4) {
                            if(statusChanged != 0) {
                                output.writeByte(channel + 208, (short)-4917);
                            }

                            channelPressure += packed.data[channelPressurePosition++];
                            output.writeByte(channelPressure & 127, (short)4009);
                        } else if(previousType == 5) {
                            if(statusChanged != 0) {
                                output.writeByte(channel + 160, (short)-12575);
                            }

                            key += packed.data[keyPosition++];
                            keyPressure += packed.data[keyPressurePosition++];
                            output.writeByte(key & 127, (short)-11923);
                            output.writeByte(keyPressure & 127, (short)-21108);
                        } else {
                            if(previousType != 6) {
                                throw new RuntimeException();
                            }

                            if(statusChanged != 0) {
                                output.writeByte(channel + 192, (short)2578);
                            }

                            // Program numbers are copied as stored, not delta-coded.
                            output.writeByte(packed.data[programPosition++], (short)-5061);
                        }
                    }
                } else {
                    // Tempo meta event: 255, type 81, length 3, then three raw bytes from the
                    // tempo stream.
                    if(statusChanged != 0) {
                        output.writeByte(255, (short)-2359);
                    }

                    output.writeByte(81, (short)-1950);
                    output.writeByte(3, (short)1578);
                    output.writeByte(packed.data[tempoPosition++], (short)-11393);
                    output.writeByte(packed.data[tempoPosition++], (short)-127);
                    output.writeByte(packed.data[tempoPosition++], (short)4881);
                }
            }
        }

    }

    /**
     * The next buildCache call rebuilds the index.
     */
    void clearCache() {
        this.cache = null;
    }

    /**
     * Builds cache once by replaying data in time order across tracks, following bank and program
     * per channel; returns at once if cache already exists.
     */
    void buildCache() {
        if(this.cache != null) {
            return;
        }

        this.cache = new BucketTable(16);
        int[] banks = new int[16];
        int[] programs = new int[16];
        // Channel 9 starts at program offset 128.
        programs[9] = 128;
        // The bank must also start at 128, or a program change on channel 9 would drop the offset.
        banks[9] = 128;
        SequenceReader reader = new SequenceReader(this.data);
        int trackCount = reader.trackCount();

        int track;
        // Every track is selected, timed and scheduled once before the merge loop.
        for(track = 0; track < trackCount; ++track) {
            reader.selectTrack(track);
            reader.updateTime(track);
            reader.scheduleTrack(track);
        }

        // Handles every event of the track chosen by nextTrackIndex that shares its current time;
        // readEvent returns 1 at the end of that track.
        while(true) {
            track = reader.nextTrackIndex();
            int time = reader.times[track];

            while(reader.times[track] == time) {
                reader.selectTrack(track);
                int event = reader.readEvent(track);
                if(event == 1) {
                    reader.endTrack();
                    reader.scheduleTrack(track);
                    // The method ends once no track remains; otherwise the outer loop picks the
                    // next track.
                    if(!reader.hasMoreTracks()) {
                        return;
                    }
                    break;
                }

                // Events pack the status in bits 0 to 7, the first data byte in bits 8 to 14 and
                // the second in bits 16 to 22.
                int status = event & 240;
                int eventChannel;
                int data1;
                int data2;
                FlagSet notes;
                if(status == 176) {
                    eventChannel = event & 15;
                    data1 = event >> 8 & 127;
                    data2 = event >> 16 & 127;
                    if(data1 == 0) {
                        // Controller 0 sets bank bits 14 to 20 and controller 32 bits 7 to 13;
                        // -2080769 and -16257 are the complements of 127 << 14 and 127 << 7, so
                        // controller 32 on channel 9 replaces its starting 128. Example:
                        // controller 0 value 1, then program 5, gives 16389.
                        banks[eventChannel] = banks[eventChannel] & -2080769 | data2 << 14;
                    }

                    if(data1 == 32) {
                        banks[eventChannel] = banks[eventChannel] & -16257 | data2 << 7;
                    }
                }

                if(status == 192) {
                    eventChannel = event & 15;
                    data1 = event >> 8 & 127;
                    programs[eventChannel] = banks[eventChannel] + data1;
                }

                if(status == 144) {
                    eventChannel = event & 15;
                    data1 = event >> 8 & 127;
                    data2 = event >> 16 & 127;
                    // A note-on with velocity 0 acts as a note off and is not recorded.
                    if(data2 > 0) {
                        notes = (FlagSet)this.cache.find(programs[eventChannel]);
                        if(notes == null) {
                            notes = new FlagSet(new byte[128]);
                            this.cache.insert(notes, programs[eventChannel]);
                        }

                        notes.flags[data1] = 1;
                    }
                }

                reader.updateTime(track);
                reader.scheduleTrack(track);
            }
        }
    }

    /**
     * Returns null when the archive holds no data for the group and file; otherwise decodes it at
     * once.
     */
    public static SequenceDecoder load(CacheArchive resource, int groupId, int fileId) {
        byte[] fileData = resource.getFileDataAt(groupId, fileId, (byte)1);
        return fileData == null?null:new SequenceDecoder(new PacketBuffer(fileData));
    }
}
