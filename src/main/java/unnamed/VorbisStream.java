/*
 * Decodes compressed audio streams held in a cache archive into signed 8-bit PCM. parseSetup runs
 * once, through ensureSetupLoaded, on file 0 of group 0 and fills the static block sizes,
 * transform tables and codebook, floor, residue, mapping and mode arrays that every stream shares.
 * parseHeader then splits one stream's file into packets. decodeToPcm passes the packets in order
 * to decodeBlock, which unpacks each into scratchBuffer, inverse-transforms and windows it, and
 * overlap-adds it with the previous block kept in overlapBuffer. The bit reader and scratch buffer
 * are static, so one block must be fully decoded before any other stream uses them.
 */
package unnamed;

public class VorbisStream extends Node {
  static VorbisResidue[] residues;
  int maxSamples;
  static float[] fftTwiddleLong;
  int channels;
  static Floor[] floors;
  /**
   * Set when the header's bit rate was negative; bitRate then holds its complement.
   */
  boolean negativeRateFlag;
  static byte[] bitstream;
  static int bytePos;
  static int[] bitReverseShort;
  static float[] fftTwiddleShort;
  static int longBlockSize;
  static Codebook[] codebooks;
  static int shortBlockSize;
  int bitRate;
  static ResidueHeader[] mappings;
  static boolean[] blockFlags;
  int sampleRate;
  /**
   * Holds the last decoded block. decodeBlock swaps it with scratchBuffer on each call, so the two
   * arrays trade roles instead of being copied.
   */
  float[] overlapBuffer;
  static int bitOffset;
  int previousBlockSize;
  /**
   * Count of samples from the previous block's midpoint that still overlap the next block.
   */
  int overlapLength;
  boolean previousSilent;
  static float[] scratchBuffer;
  static float[] fftPostShort;
  static float[] fftRotLong;
  static float[] fftPostLong;
  static boolean setupLoaded = false;
  static float[] fftRotShort;
  byte[][] packets;
  static int[] bitReverseLong;
  static int[] modeMapping;
  byte[] outputBuffer;
  int outputPos;
  int packetIndex;

  /**
   * Returns null for the first packet after a reset, because there is no previous block to overlap
   * with yet.
   */
  float[] decodeBlock(int packet) {
    setBitstream(this.packets[packet], 0);
    // The first bit of every packet is read and ignored.
    readBit();
    int mode = readBits(ModeUtil.floorLog2(modeMapping.length - 1, (byte) -53));
    boolean longBlock = blockFlags[mode];
    int blockSize = longBlock ? longBlockSize : shortBlockSize;
    boolean previousLong = false;
    boolean nextLong = false;
    if (longBlock) {
      previousLong = readBit() != 0;
      nextLong = readBit() != 0;
    }

    int halfSize = blockSize >> 1;
    int leftStart;
    int leftEnd;
    int leftLength;
    // A long block next to a short one narrows that side's slope to the short length, centred on
    // the quarter point. With 2048 and 256, the left side runs 448..576 over 128 samples instead
    // of 0..1024.
    if (longBlock && !previousLong) {
      leftStart = (blockSize >> 2) - (shortBlockSize >> 2);
      leftEnd = (blockSize >> 2) + (shortBlockSize >> 2);
      leftLength = shortBlockSize >> 1;
    } else {
      leftStart = 0;
      leftEnd = halfSize;
      leftLength = blockSize >> 1;
    }

    int rightStart;
    int rightEnd;
    int rightLength;
    // The same narrowing on the right: with 2048 and 256 it gives 1472..1600 instead of
    // 1024..2048.
    if (longBlock && !nextLong) {
      rightStart = blockSize - (blockSize >> 2) - (shortBlockSize >> 2);
      rightEnd = blockSize - (blockSize >> 2) + (shortBlockSize >> 2);
      rightLength = shortBlockSize >> 1;
    } else {
      rightStart = halfSize;
      rightEnd = blockSize;
      rightLength = blockSize >> 1;
    }

    ResidueHeader mapping = mappings[modeMapping[mode]];
    int submap = mapping.submapCount;
    int floorIndex = mapping.bookIndexes[submap];
    boolean silent = !floors[floorIndex].isEmpty();
    boolean skipResidue = silent;

    for (int channel = 0; channel < mapping.channelCount; ++channel) {
      residues[mapping.mapIndexes[channel]].decodeResidue(scratchBuffer,
              blockSize >> 1, skipResidue);
    }

    if (!silent) {
      int floorSubmap = mapping.submapCount;
      int floorBook = mapping.bookIndexes[floorSubmap];
      floors[floorBook].decode(scratchBuffer, blockSize >> 1);
    }

    // A silent block skips the transform and only clears its upper half.
    if (silent) {
      for (int i = blockSize >> 1; i < blockSize; ++i) {
        scratchBuffer[i] = 0.0F;
      }
    } else {
      // inverse MDCT of the decoded spectrum
      int half = blockSize >> 1;
      int quarter = blockSize >> 2;
      int eighth = blockSize >> 3;
      float[] buffer = scratchBuffer;

      // The lower half is halved and mirrored negated into the upper half, which gives the
      // butterflies below a full-length input.
      for (int i = 0; i < half; ++i) {
        buffer[i] *= 0.5F;
      }

      for (int i = half; i < blockSize; ++i) {
        buffer[i] = -buffer[blockSize - i - 1];
      }

      // parseSetup stores the long-size tables in the *Short fields, so a long block selects those
      // and the pairing matches its size.
      float[] twiddle = longBlock ? fftTwiddleShort : fftTwiddleLong;
      float[] rotation = longBlock ? fftRotShort : fftRotLong;
      float[] post = longBlock ? fftPostShort : fftPostLong;
      int[] bitReverse = longBlock ? bitReverseShort : bitReverseLong;

      for (int i = 0; i < quarter; ++i) {
        float first = buffer[i * 4] - buffer[blockSize - i * 4 - 1];
        float second = buffer[i * 4 + 2] - buffer[blockSize - i * 4 - 3];
        float cos = twiddle[i * 2];
        float sin = twiddle[i * 2 + 1];
        buffer[blockSize - i * 4 - 1] = first * cos - second * sin;
        buffer[blockSize - i * 4 - 3] = first * sin + second * cos;
      }

      for (int i = 0; i < eighth; ++i) {
        float upper3 = buffer[half + 3 + i * 4];
        float upper1 = buffer[half + 1 + i * 4];
        float lower3 = buffer[i * 4 + 3];
        float lower1 = buffer[i * 4 + 1];
        buffer[half + 3 + i * 4] = upper3 + lower3;
        buffer[half + 1 + i * 4] = upper1 + lower1;
        float cos = twiddle[half - 4 - i * 4];
        float sin = twiddle[half - 3 - i * 4];
        buffer[i * 4 + 3] = (upper3 - lower3) * cos - (upper1 - lower1)
                * sin;
        buffer[i * 4 + 1] = (upper1 - lower1) * cos + (upper3 - lower3)
                * sin;
      }

      int log = ModeUtil.floorLog2(blockSize - 1, (byte) -28);

      // For stage s, span is blockSize >> (s+2) and the twiddle stride is 8 << s. For blockSize
      // 2048, stage 0 runs 2 groups of 128 butterflies over spans of 512.
      for (int stage = 0; stage < log - 3; ++stage) {
        int span = blockSize >> stage + 2;
        int step = 8 << stage;

        for (int group = 0; group < 2 << stage; ++group) {
          int upper = blockSize - span * 2 * group;
          int lower = blockSize - span * (group * 2 + 1);

          for (int i = 0; i < blockSize >> stage + 4; ++i) {
            int offset = i * 4;
            float upper1 = buffer[upper - 1 - offset];
            float upper3 = buffer[upper - 3 - offset];
            float lower1 = buffer[lower - 1 - offset];
            float lower3 = buffer[lower - 3 - offset];
            buffer[upper - 1 - offset] = upper1 + lower1;
            buffer[upper - 3 - offset] = upper3 + lower3;
            float cos = twiddle[i * step];
            float sin = twiddle[i * step + 1];
            buffer[lower - 1 - offset] = (upper1 - lower1) * cos
                    - (upper3 - lower3) * sin;
            buffer[lower - 3 - offset] = (upper3 - lower3) * cos
                    + (upper1 - lower1) * sin;
          }
        }
      }

      // Swaps groups of eight odd slots into bit-reversed order. Testing i < reversed makes each
      // pair swap once; swapping twice would undo it.
      for (int i = 1; i < eighth - 1; ++i) {
        int reversed = bitReverse[i];
        if (i < reversed) {
          int from = i * 8;
          int to = reversed * 8;
          float swap1 = buffer[from + 1];
          buffer[from + 1] = buffer[to + 1];
          buffer[to + 1] = swap1;
          float swap3 = buffer[from + 3];
          buffer[from + 3] = buffer[to + 3];
          buffer[to + 3] = swap3;
          float swap5 = buffer[from + 5];
          buffer[from + 5] = buffer[to + 5];
          buffer[to + 5] = swap5;
          float swap7 = buffer[from + 7];
          buffer[from + 7] = buffer[to + 7];
          buffer[to + 7] = swap7;
        }
      }

      for (int i = 0; i < half; ++i) {
        buffer[i] = buffer[i * 2 + 1];
      }

      for (int i = 0; i < eighth; ++i) {
        buffer[blockSize - 1 - i * 2] = buffer[i * 4];
        buffer[blockSize - 2 - i * 2] = buffer[i * 4 + 1];
        buffer[blockSize - quarter - 1 - i * 2] = buffer[i * 4 + 2];
        buffer[blockSize - quarter - 2 - i * 2] = buffer[i * 4 + 3];
      }

      // Post-rotation combines mirrored pairs from the two ends of the upper half using the post
      // table.
      for (int i = 0; i < eighth; ++i) {
        float cos = post[i * 2];
        float sin = post[i * 2 + 1];
        float a = buffer[half + i * 2];
        float b = buffer[half + i * 2 + 1];
        float c = buffer[blockSize - 2 - i * 2];
        float d = buffer[blockSize - 1 - i * 2];
        float even = sin * (a - c) + cos * (b + d);
        buffer[half + i * 2] = (a + c + even) * 0.5F;
        buffer[blockSize - 2 - i * 2] = (a + c - even) * 0.5F;
        float odd = sin * (b + d) - cos * (a - c);
        buffer[half + i * 2 + 1] = (b - d + odd) * 0.5F;
        buffer[blockSize - 1 - i * 2] = (-b + d + odd) * 0.5F;
      }

      // These loops unfold the quarter-length results into the full block with the sign mirroring
      // the transform needs.
      for (int i = 0; i < quarter; ++i) {
        buffer[i] = buffer[i * 2 + half] * rotation[i * 2]
                + buffer[i * 2 + 1 + half] * rotation[i * 2 + 1];
        buffer[half - 1 - i] = buffer[i * 2 + half]
                * rotation[i * 2 + 1] - buffer[i * 2 + 1 + half]
                * rotation[i * 2];
      }

      for (int i = 0; i < quarter; ++i) {
        buffer[blockSize - quarter + i] = -buffer[i];
      }

      for (int i = 0; i < quarter; ++i) {
        buffer[i] = buffer[quarter + i];
      }

      for (int i = 0; i < quarter; ++i) {
        buffer[quarter + i] = -buffer[quarter - i - 1];
      }

      for (int i = 0; i < quarter; ++i) {
        buffer[half + i] = buffer[blockSize - i - 1];
      }

      // left and right window slopes
      for (int i = leftStart; i < leftEnd; ++i) {
        float slope = (float) Math.sin(((double) (i - leftStart) + 0.5D)
                / (double) leftLength * 0.5D * 3.141592653589793D);
        scratchBuffer[i] *= (float) Math.sin(1.5707963267948966D * (double) slope
                * (double) slope);
      }

      for (int i = rightStart; i < rightEnd; ++i) {
        float slope = (float) Math.sin(((double) (i - rightStart) + 0.5D)
                / (double) rightLength * 0.5D * 3.141592653589793D
                + 1.5707963267948966D);
        scratchBuffer[i] *= (float) Math.sin(1.5707963267948966D * (double) slope
                * (double) slope);
      }
    }

    float[] output = null;
    if (this.previousBlockSize > 0) {
      // The + binds before >>; previous 2048 and current 256 give 576 output samples.
      output = new float[this.previousBlockSize + blockSize >> 2];
      if (!this.previousSilent) {
        for (int i = 0; i < this.overlapLength; ++i) {
          int source = (this.previousBlockSize >> 1) + i;
          // The tail of the previous block is added from its midpoint onward.
          output[i] += this.overlapBuffer[source];
        }
      }

      if (!silent) {
        for (int i = leftStart; i < blockSize >> 1; ++i) {
          // The current block's rising half is added at the end of the output, from leftStart.
          output[output.length - (blockSize >> 1) + i] += scratchBuffer[i];
        }
      }
    }

    // The swap keeps this block for the next overlap and reuses the old buffer as scratch without
    // allocating.
    float[] previous = this.overlapBuffer;
    this.overlapBuffer = scratchBuffer;
    scratchBuffer = previous;
    this.previousBlockSize = blockSize;
    this.overlapLength = rightEnd - (blockSize >> 1);
    this.previousSilent = silent;
    return output;
  }

  static void setBitstream(byte[] data, int offset) {
    bitstream = data;
    bytePos = offset;
    bitOffset = 0;
  }

  /**
   * Bits 0-20 are the mantissa, bit 31 the sign and bits 21-30 the exponent; the value is mantissa
   * * 2^(exponent - 788). For example, mantissa 5 with exponent 788 gives 5.0.
   */
  static float unpackFloat(int packed) {
    int mantissa = packed & 2097151;
    int sign = packed & Integer.MIN_VALUE;
    int exponent = (packed & 2145386496) >> 21;
    if (sign != 0) {
      mantissa = -mantissa;
    }

    float result = (float) ((double) mantissa * Math.pow(2.0D, (double) (exponent - 788)));
    return result;
  }

  /**
   * Reads least significant bit first across byte boundaries. With bitOffset 5 and count 6, it
   * takes the top 3 bits of the current byte, then the low 3 bits of the next byte shifted left by
   * 3, leaving bitOffset at 3.
   */
  static int readBits(int count) {
    int value = 0;
    int shift = 0;

    int chunk;
    for (; count >= 8 - bitOffset; count -= chunk) {
      chunk = 8 - bitOffset;
      value += (bitstream[bytePos] >> bitOffset & (1 << chunk) - 1) << shift;
      bitOffset = 0;
      ++bytePos;
      shift += chunk;
    }

    if (count > 0) {
      value += (bitstream[bytePos] >> bitOffset & (1 << count) - 1) << shift;
      bitOffset += count;
    }

    return value;
  }

  /**
   * setupLoaded is set only after a successful parse, so while file (0,0) is unavailable every
   * call returns false and tries again.
   */
  static boolean ensureSetupLoaded(CacheArchive mapContext) {
    if (!setupLoaded) {
      byte[] setupData = mapContext.getFileDataAt(0, 0, (byte) 1);
      if (setupData == null) return false;
      parseSetup(setupData);
      setupLoaded = true;
    }
    return true;
  }

  /**
   * Reads five ints: sample rate, maximum samples, channels, bit rate and packet count. For
   * example, a stored bit rate of -8001 becomes 8000 with negativeRateFlag set.
   */
  void parseHeader(byte[] header) {
    PacketBuffer buf = new PacketBuffer(header);
    sampleRate = buf.readInt(-353043483);
    maxSamples = buf.readInt(-353043483);
    channels = buf.readInt(-353043483);
    bitRate = buf.readInt(-353043483);
    if (bitRate < 0) {
      bitRate = ~bitRate;
      negativeRateFlag = true;
    }
    int packetCount = buf.readInt(-353043483);
    // Every packet needs at least one length byte, so a count above the header length cannot be
    // valid.
    if (packetCount < 0 || packetCount > header.length) {
      throw new IllegalArgumentException("Invalid packet count: " + packetCount);
    }
    packets = new byte[packetCount][];
    for (int i = 0; i < packetCount; i++) {
      int totalLen = 0;
      // Lengths are sums of bytes ending at the first byte below 255; for example, 255, 255, 10
      // gives 520.
      while (true) {
        int b = buf.readUnsignedByte(953878016);
        totalLen += b;
        if (b < 255) break;
      }
      if (totalLen > header.length) {
        throw new IllegalArgumentException("Invalid packet length: " + totalLen);
      }
      byte[] packet = new byte[totalLen];
      buf.readBytes(packet, 0, totalLen, 1840789506);
      packets[i] = packet;
    }
  }

  VorbisStream(byte[] headerBytes) {
    parseHeader(headerBytes);
  }

  static void parseSetup(byte[] setup) {
    setBitstream(setup, 0);
    // Block sizes are powers of two from 4-bit exponents; for example, 8 and 11 give 256 and 2048.
    // scratchBuffer is sized for the long block.
    shortBlockSize = 1 << readBits(4);
    longBlockSize = 1 << readBits(4);
    scratchBuffer = new float[longBlockSize];
    // Type 0 builds tables for the short size and type 1 for the long size.
    for (int type = 0; type < 2; ++type) {
      int size = type != 0 ? longBlockSize : shortBlockSize;
      int half = size >> 1;
      int quarter = size >> 2;
      int eighth = size >> 3;
      float[] twiddle = new float[half];

      for (int i = 0; i < quarter; ++i) {
        twiddle[i * 2] = (float) Math.cos(
                (double) (i * 4)
                        * 3.141592653589793D / (double) size);
        twiddle[i * 2 + 1] = -((float) Math.sin(
                (double) (i * 4)
                        * 3.141592653589793D / (double) size));
      }

      float[] rotation = new float[half];

      for (int i = 0; i < quarter; ++i) {
        rotation[i * 2] = (float) Math.cos(
                (double) (i * 2 + 1)
                        * 3.141592653589793D / (double) (size * 2));
        rotation[i * 2 + 1] = (float) Math.sin(
                (double) (i * 2 + 1)
                        * 3.141592653589793D / (double) (size * 2));
      }

      float[] post = new float[quarter];

      for (int i = 0; i < eighth; ++i) {
        post[i * 2] = (float) Math.cos(
                (double) (i * 4 + 2)
                        * 3.141592653589793D / (double) size);
        post[i * 2 + 1] = -((float) Math.sin(
                (double) (i * 4 + 2)
                        * 3.141592653589793D / (double) size));
      }

      int[] bitReverse = new int[eighth];
      int bits = ModeUtil.floorLog2(eighth - 1, (byte) -93);

      for (int i = 0; i < eighth; ++i) {
        bitReverse[i] = SecureHttpLoader.reverseBits(i, bits, (byte) -32);
      }

      if (type != 0) {
        fftTwiddleShort = twiddle;
        fftRotShort = rotation;
        fftPostShort = post;
        bitReverseShort = bitReverse;
      } else {
        fftTwiddleLong = twiddle;
        fftRotLong = rotation;
        fftPostLong = post;
        bitReverseLong = bitReverse;
      }
    }

    int codebookCount = readBits(8) + 1;
    codebooks = new Codebook[codebookCount];

    for (int i = 0; i < codebookCount; ++i) {
      codebooks[i] = new Codebook();
    }

    // Time entries are read as 16 bits each and discarded.
    int timeCount = readBits(6) + 1;

    for (int i = 0; i < timeCount; ++i) {
      readBits(16);
    }

    int floorCount = readBits(6) + 1;
    floors = new Floor[floorCount];

    for (int i = 0; i < floorCount; ++i) {
      floors[i] = new Floor();
    }

    int residueCount = readBits(6) + 1;
    residues = new VorbisResidue[residueCount];

    for (int i = 0; i < residueCount; ++i) {
      residues[i] = new VorbisResidue();
    }

    int mappingCount = readBits(6) + 1;
    mappings = new ResidueHeader[mappingCount];

    for (int i = 0; i < mappingCount; ++i) {
      mappings[i] = new ResidueHeader();
    }

    // Each mode reads a long-block flag, skips two 16-bit fields, and then reads the index into
    // mappings.
    int modeCount = readBits(6) + 1;
    blockFlags = new boolean[modeCount];
    modeMapping = new int[modeCount];

    for (int i = 0; i < modeCount; ++i) {
      blockFlags[i] = readBit() != 0;
      readBits(16);
      readBits(16);
      modeMapping[i] = readBits(8);
    }
  }

  /**
   * Carries into bytePos when bitOffset reaches 8, then wraps it back to 0.
   */
  static int readBit() {
    int bit = bitstream[bytePos] >> bitOffset & 1;
    ++bitOffset;
    bytePos += bitOffset >> 3;
    bitOffset &= 7;
    return bit;
  }

  static VorbisStream openStream(CacheArchive mapContext, int group, int file) {
    // While the shared setup is missing, the requested file is still checked with isFileReady, and
    // null is returned.
    if (!ensureSetupLoaded(mapContext)) {
      mapContext.isFileReady(group, file, 363498999);
      return null;
    }
    byte[] data = mapContext.getFileDataAt(group, file, (byte) 1);
    if (data == null) return null;
    return new VorbisStream(data);
  }

  /**
   * samplesLeft is an optional budget shared with the caller. When it runs out, null is returned
   * with packetIndex and buffers kept, so a later call resumes at the same packet.
   */
  SoundSource decodeToPcm(int[] samplesLeft) {
    if (samplesLeft != null && samplesLeft[0] <= 0) return null;
    // A null outputBuffer marks a fresh start; previousBlockSize 0 makes the first decodeBlock
    // return null.
    if (outputBuffer == null) {
      previousBlockSize = 0;
      overlapBuffer = new float[longBlockSize];
      outputBuffer = new byte[maxSamples];
      outputPos = 0;
      packetIndex = 0;
    }
    int total;
    int count;
    int buf;
    int i;
    for (; packetIndex < packets.length; ++packetIndex) {
      if (samplesLeft != null && samplesLeft[0] <= 0) return null;
      float[] block = decodeBlock(packetIndex);
      if (block != null) {
        total = outputPos;
        count = block.length;
        // Output is capped at maxSamples, and any extra samples from the last blocks are dropped.
        if (count > maxSamples - total) {
          count = maxSamples - total;
        }
        for (i = 0; i < count; ++i) {
          buf = (int) (128.0F + block[i] * 128.0F);
          // clamp to 0..255
          if ((buf & -256) != 0) {
            // Negative values become 0, giving -128 after the shift. Values above 255 become -1,
            // which turns into 127; for example, a sample of 1.5 gives 320 and then 127.
            buf = ~buf >> 31;
          }
          outputBuffer[total++] = (byte) (buf - 128);
        }
        if (samplesLeft != null) {
          samplesLeft[0] -= total - outputPos;
        }
        outputPos = total;
      }
    }
    // Both buffers are released after the last packet, so a further call would start again from
    // the first packet.
    overlapBuffer = null;
    byte[] out = outputBuffer;
    outputBuffer = null;
    return new SoundSource(sampleRate, out, channels, bitRate, negativeRateFlag);
  }
}
