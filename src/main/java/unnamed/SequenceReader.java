package unnamed;

/**
 * Reads the events of a standard MIDI file track by track in time order: times[] holds each
 * track's next event tick, positions[] where it resumes; a position of -1 marks an ended track.
 */
public class SequenceReader {
	PacketBuffer buffer;
	int[] positions;
	int[] times;
	int[] statuses;
	// Ticks a beat, from the header; microseconds a beat, from the last tempo event read.
	int division;
	/**
	 * 500000 microseconds a beat (120 beats a minute) until a tempo event says otherwise.
	 */
	int tempo = 500000;

	SequenceReader(byte[] data) {
		this.buffer = new PacketBuffer(data);
		// Skips the "MThd" tag, the header length and the format word (4 + 4 + 2 bytes).
		this.buffer.position = 10;
		int tracks = this.buffer.readUnsignedShort(1826824461);
		this.division = this.buffer.readUnsignedShort(1826824461);
		this.positions = new int[tracks];
		this.times = new int[tracks];
		this.statuses = new int[tracks];
		for (int track = 0; track < tracks; ++track) {
			// Each chunk is the "MTrk" tag and a 4-byte length, then the events.
			this.buffer.position += 4;
			// Big-endian chunk length; the events start right after it.
			int length = this.buffer.readInt(-353043483);
			this.positions[track] = this.buffer.position;
			// Each position is its track's first event; the buffer ends past the last chunk.
			this.buffer.position += length;
		}
	}

	int trackCount() {
		return this.positions.length;
	}

	void selectTrack(int track) {
		this.buffer.position = this.positions[track];
	}

	void scheduleTrack(int track) {
		this.positions[track] = this.buffer.position;
	}

	void updateTime(int track) {
		// times[] is absolute: each event's variable-length delta adds to the track's last time.
		this.times[track] += this.buffer.readVarInt(-1017425197);
	}

	void endTrack() {
		// Call before scheduleTrack, so the stored -1 marks the track ended.
		this.buffer.position = -1;
	}

	boolean hasMoreTracks() {
		for (int position : this.positions) {
			if (position >= 0) {
				return true;
			}
		}
		return false;
	}

	// The unended track whose next event comes first.
	int nextTrackIndex() {
		int next = -1;
		for (int track = 0; track < this.positions.length; ++track) {
			// Strict less-than: on a tie the lower track goes first; -1 once every track has
			// ended.
			if (this.positions[track] >= 0 && (next == -1 || this.times[track] < this.times[next])) {
				next = track;
			}
		}
		return next;
	}

	/**
	 * Returns a channel event as status | data1 << 8 | data2 << 16, 1 at the end of the track, and
	 * 255 for any other meta or system event, which is skipped (a tempo event sets tempo).
	 */
	int readEvent(int track) {
		int status = this.buffer.data[this.buffer.position] & 255;
		// Running status: a data byte reuses the track's last status and is not consumed here.
		if (status < 128) {
			status = this.statuses[track];
		} else {
			++this.buffer.position;
		}
		if (status == 255) {
			// The packed form (SequenceDecoder) writes one 255 for a run of meta events.
			this.statuses[track] = status;
			int type = this.buffer.readUnsignedByte(953878016);
			int length = this.buffer.readVarInt(-1017425197);
			// A tempo event of any other length is skipped whole and tempo stays.
			if (type == 81 && length == 3) {
				this.tempo = this.buffer.readUnsignedMediumMixed(0);
				length = 0;
			}
			this.buffer.position += length;
			// Type 47 ends the track.
			return type == 47 ? 1 : 255;
		}
		if (status >= 240) {
			// System exclusive: its length and body are skipped, and running status is left as it
			// was.
			this.buffer.position += this.buffer.readVarInt(-1017425197);
			return 255;
		}
		this.statuses[track] = status;
		int event = status | this.buffer.readUnsignedByte(953878016) << 8;
		int kind = status & 240;
		// Program change and channel pressure carry one data byte. Note on 144, key 60, velocity
		// 100 gives 144 | 60 << 8 | 100 << 16 = 6569104.
		if (kind != 192 && kind != 208) {
			event |= this.buffer.readUnsignedByte(953878016) << 16;
		}
		return event;
	}
}
