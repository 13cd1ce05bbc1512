/*
 * Turns a packed description of a two-channel, multi-section filter into polynomial coefficients.
 * readSetup fills per-instance start and end tables for frequency, amplitude and gain.
 * computeCoefficients interpolates them at a position between 0 and 1 and multiplies the
 * second-order sections together. It writes the result into static buffers that every Filter
 * shares, both as floats and as 16.16 fixed point. Channel 0 also sets the shared gain, so each
 * call overwrites the previous call's output for that channel.
 */
package unnamed;

public class Filter {
  /**
   * Indexed [channel][0 = start, 1 = end][section], with up to 4 sections per channel as sized in
   * the constructor; frequencyTable uses the same layout.
   */
  int[][][] amplitudeTable;
  static float gainScale;
  int[][][] frequencyTable;
  /**
   * Start and end gain; computeCoefficients interpolates between them for channel 0 only.
   */
  int[] gainRange;
  /**
   * Two entries per section for each channel, holding the product polynomial's coefficients
   * without its leading 1.
   */
  static float[][] coefficientBuffer = new float[2][8];
  static int[][] fixedCoefficients = new int[2][8];
  static int fixedGain;
  int[] sectionCounts = new int[2];

  /**
   * Interpolates the section's amplitude linearly by position and maps it to a radius of 1 -
   * 10^(-scaled/20); for example, start 1000, end 3000 and position 0.5 give 2000 before scaling,
   * and an amplitude of 0 gives radius 0.
   */
  float computeAttenuation(int channel, int section, float position) {
    float amplitude = (float) this.amplitudeTable[channel][0][section] + (float) (this.amplitudeTable[channel][1][section] - this.amplitudeTable[channel][0][section]) * position;
    float attenuation = 1.0F - (float) Math.pow(10.0D, (double) (-(amplitude * 0.0015258789F) / 20.0F));
    return attenuation;
  }

  /**
   * The result doubles with each whole step of octave.
   */
  static float frequencyToRadians(float octave) {
    float radians = 32.703197F * (float) Math.pow(2.0D, (double) octave) * 3.1415927F / 11025.0F;
    return radians;
  }

  /**
   * Returns the number of coefficients written (twice the section count), or 0 when the channel
   * has no sections. Each section contributes 1 + linear*z + square*z^2, and the loop multiplies
   * these into the running polynomial in place.
   */
  int computeCoefficients(int channel, float position) {
    if (channel == 0) {
      float gain = (float) this.gainRange[0] + (float) (this.gainRange[1] - this.gainRange[0]) * position;
      gainScale = (float) Math.pow(0.1D, (double) (gain * 0.0030517578F / 20.0F));
      fixedGain = (int) (gainScale * 65536.0F);
    }

    // An empty channel returns before its buffers are touched, so they keep whatever an earlier
    // call left in them.
    if (this.sectionCounts[channel] == 0) {
      return 0;
    } else {
      float firstRadius = this.computeAttenuation(channel, 0, position);
      coefficientBuffer[channel][0] = -2.0F * firstRadius * (float) Math.cos((double) this.computeFrequency(channel, 0, position));
      coefficientBuffer[channel][1] = firstRadius * firstRadius;

      int k;
      for (int section = 1; section < this.sectionCounts[channel]; ++section) {
        float radius = this.computeAttenuation(channel, section, position);
        float linear = -2.0F * radius * (float) Math.cos((double) this.computeFrequency(channel, section, position));
        float square = radius * radius;
        // With two sections (a1, b1) and (a2, b2), these steps give [a1+a2, b1+a1*a2+b2,
        // a1*b2+b1*a2, b1*b2]. The top two terms are written first, because the updates of the
        // lower terms below still need their old values.
        coefficientBuffer[channel][section * 2 + 1] = coefficientBuffer[channel][section * 2 - 1] * square;
        coefficientBuffer[channel][section * 2] = coefficientBuffer[channel][section * 2 - 1] * linear + coefficientBuffer[channel][section * 2 - 2] * square;

        // Updates run from high to low index so that each entry still reads the unmodified lower
        // entries.
        for (k = section * 2 - 1; k >= 2; --k) {
          coefficientBuffer[channel][k] += coefficientBuffer[channel][k - 1] * linear + coefficientBuffer[channel][k - 2] * square;
        }

        coefficientBuffer[channel][1] += coefficientBuffer[channel][0] * linear + square;
        coefficientBuffer[channel][0] += linear;
      }

      // Only the channel 0 coefficients get the gain, so it should be computed before the
      // fixed-point copies below.
      if (channel == 0) {
        for (k = 0; k < this.sectionCounts[0] * 2; ++k) {
          coefficientBuffer[0][k] *= gainScale;
        }
      }

      // 16.16 fixed point copies
      for (k = 0; k < this.sectionCounts[channel] * 2; ++k) {
        fixedCoefficients[channel][k] = (int) (coefficientBuffer[channel][k] * 65536.0F);
      }

      return this.sectionCounts[channel] * 2;
    }
  }

  /**
   * Interpolates the section's frequency by position, then scales it into octave units for
   * frequencyToRadians.
   */
  float computeFrequency(int channel, int section, float position) {
    float frequency = (float) this.frequencyTable[channel][0][section] + (float) (this.frequencyTable[channel][1][section] - this.frequencyTable[channel][0][section]) * position;
    float radians = frequencyToRadians(frequency * 0.00012207031F);
    return radians;
  }

  Filter() {
    this.frequencyTable = new int[2][2][4];
    this.amplitudeTable = new int[2][2][4];
    this.gainRange = new int[2];
  }

  /**
   * The high nibble of the first byte is the channel 0 section count and the low nibble is channel
   * 1's; for example, 0x21 gives 2 and 1.
   */
  final void readSetup(PacketBuffer buffer, Envelope envelope) {
    int packed = buffer.readUnsignedByte(953878016);
    this.sectionCounts[0] = packed >> 4;
    this.sectionCounts[1] = packed & 15;
    // The tables hold 4 sections, so a nibble above 4 would index past them.
    if (this.sectionCounts[0] > this.frequencyTable[0][0].length
            || this.sectionCounts[1] > this.frequencyTable[1][0].length) {
      throw new IllegalStateException("Invalid filter section count");
    }
    if (packed != 0) {
      this.gainRange[0] = buffer.readUnsignedShort(1261396052);
      this.gainRange[1] = buffer.readUnsignedShort(1282214423);
      int flags = buffer.readUnsignedByte(953878016);

      int ch;
      int idx;
      for (ch = 0; ch < 2; ++ch) {
        for (idx = 0; idx < this.sectionCounts[ch]; ++idx) {
          this.frequencyTable[ch][0][idx] = buffer.readUnsignedShort(1442707554);
          this.amplitudeTable[ch][0][idx] = buffer.readUnsignedShort(143511565);
        }
      }

      for (ch = 0; ch < 2; ++ch) {
        for (idx = 0; idx < this.sectionCounts[ch]; ++idx) {
          // Bit 4*ch+idx says whether an end value follows; for example, channel 1, section 2
          // tests bit 6. Without that bit the end copies the start, so the section does not change
          // with position.
          if ((flags & 1 << 4 * ch << idx) != 0) {
            this.frequencyTable[ch][1][idx] = buffer.readUnsignedShort(133524676);
            this.amplitudeTable[ch][1][idx] = buffer.readUnsignedShort(1080283476);
          } else {
            this.frequencyTable[ch][1][idx] = this.frequencyTable[ch][0][idx];
            this.amplitudeTable[ch][1][idx] = this.amplitudeTable[ch][0][idx];
          }
        }
      }

      // The envelope is only present in the stream when something varies, so reading it
      // unconditionally would misalign later reads.
      if (flags != 0 || this.gainRange[1] != this.gainRange[0]) {
        envelope.readEnvelope(buffer);
      }
    } else {
      // A zero header byte reads nothing more and leaves both gains at 0.
      int[] range = this.gainRange;
      this.gainRange[1] = 0;
      range[0] = 0;
    }

  }
}
