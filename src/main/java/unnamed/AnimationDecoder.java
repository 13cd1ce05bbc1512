/*
 * Decodes a block of per-entry x, y and z values from a byte array into parallel arrays, using the
 * owner's ids array to get each entry's type. A count byte at offset 2 is followed by one flag
 * byte per entry and then the packed values. A second buffer reads those values while the first
 * walks the flags. Results are built in static scratch arrays shared by every decode, then copied
 * into arrays sized to the final count.
 */
package unnamed;

public class AnimationDecoder
{
	int[] frameIds;
	int[] xOffsets;
	int[] yOffsets;
	int[] zOffsets;
	int frameCount;
	/**
	 * Scratch arrays with 500 slots each, reused by every decode, so one decode holds at most 500
	 * entries before copying.
	 */
	static int[] tempFrames;
	MapOwner owner;
	static int[] tempX;
	static int[] tempY;
	static int[] tempZ;
	boolean usesTransparency;

	AnimationDecoder(byte[] data, MapOwner owner) {
		this.frameCount = -1;
		this.owner = null;
		this.usesTransparency = false;
		this.owner = owner;
		PacketBuffer buffer1 = new PacketBuffer(data);
		PacketBuffer buffer2 = new PacketBuffer(data);
		buffer1.position = 2;
		int frameCount = buffer1.readUnsignedByte(953878016);
		int lastIndex = -1;
		int count = 0;
		// The flag bytes come first, the offset values follow them
		buffer2.position = buffer1.position + frameCount;

		for (int frameIndex = 0; frameIndex < frameCount; ++frameIndex) {
			int flags = buffer1.readUnsignedByte(953878016);
			if (flags > 0) {
				if (this.owner.ids[frameIndex] != 0) {
					// Before an entry of nonzero type, the nearest skipped entry of type 0 that
					// lies after the previously recorded one is inserted with zero values.
					for (int k = frameIndex - 1; k > lastIndex; --k) {
						if (this.owner.ids[k] == 0) {
							AnimationDecoder.tempFrames[count] = k;
							AnimationDecoder.tempX[count] = 0;
							AnimationDecoder.tempY[count] = 0;
							AnimationDecoder.tempZ[count] = 0;
							++count;
							break;
						}
					}
				}

				AnimationDecoder.tempFrames[count] = frameIndex;
				int defaultValue = 0;
				if (this.owner.ids[frameIndex] == 3) {
					defaultValue = 128;
				}

				// Example: flags 5 reads x and z from the value stream and gives y the default,
				// which is 128 for type 3 and 0 otherwise.
				if ((flags & 1) != 0) {
					AnimationDecoder.tempX[count] = buffer2.readSmartOffset64(-1527077810);
				} else {
					AnimationDecoder.tempX[count] = defaultValue;
				}

				if ((flags & 2) != 0) {
					AnimationDecoder.tempY[count] = buffer2.readSmartOffset64(-1527077810);
				} else {
					AnimationDecoder.tempY[count] = defaultValue;
				}

				if ((flags & 4) != 0) {
					AnimationDecoder.tempZ[count] = buffer2.readSmartOffset64(-1527077810);
				} else {
					AnimationDecoder.tempZ[count] = defaultValue;
				}

				lastIndex = frameIndex;
				++count;
				if (this.owner.ids[frameIndex] == 5) {
					this.usesTransparency = true;
				}
			}
		}

		// The value stream must end exactly at the end of the data, otherwise decoding fails.
		if (buffer2.position != data.length) {
			throw new RuntimeException();
		} else {
			this.frameCount = count;
			this.frameIds = new int[count];
			this.xOffsets = new int[count];
			this.yOffsets = new int[count];
			this.zOffsets = new int[count];

			for (int i = 0; i < count; ++i) {
				this.frameIds[i] = AnimationDecoder.tempFrames[i];
				this.xOffsets[i] = AnimationDecoder.tempX[i];
				this.yOffsets[i] = AnimationDecoder.tempY[i];
				this.zOffsets[i] = AnimationDecoder.tempZ[i];
			}

		}
	}

	static {
		AnimationDecoder.tempFrames = new int[500];
		AnimationDecoder.tempX = new int[500];
		AnimationDecoder.tempY = new int[500];
		AnimationDecoder.tempZ = new int[500];
	}
}
