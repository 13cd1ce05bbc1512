/*
 * Reads one header from VorbisStream in a fixed bit order, keeping only the channel count, the
 * submap count and two 8-bit indexes per channel.
 */
package unnamed;

public class ResidueHeader {

	int[] bookIndexes;

	int[] mapIndexes;

	int channelCount;

	int submapCount;

	ResidueHeader() {
		VorbisStream.readBits(16);
		// Without the flag the count is 1; with it, 4 bits plus one give 1 to 16.
		this.channelCount = VorbisStream.readBit() != 0 ? VorbisStream.readBits(4) + 1 : 1;
		if (VorbisStream.readBit() != 0) {
			VorbisStream.readBits(8);
		}

		VorbisStream.readBits(2);
		if (this.channelCount > 1) {
			this.submapCount = VorbisStream.readBits(4);
		}

		// Both arrays get one slot per channel; submapCount stays 0 when there is one channel.
		this.bookIndexes = new int[this.channelCount];
		this.mapIndexes = new int[this.channelCount];

		for (int channel = 0; channel < this.channelCount; ++channel) {
			VorbisStream.readBits(8);
			this.bookIndexes[channel] = VorbisStream.readBits(8);
			this.mapIndexes[channel] = VorbisStream.readBits(8);
		}

	}

}
