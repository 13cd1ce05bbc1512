/*
 * Reads a Vorbis residue header from the shared bit reader and decodes each frame's residue values
 * into a vector using the shared codebooks. The constructor reads the type, the range, the
 * partition size, the class count, the classbook and each class's cascade of books. decodeResidue
 * zeroes the vector and then runs eight passes. Each pass reads partition classes where needed and
 * adds codebook vectors into the partitions between begin and end.
 */
package unnamed;

public class VorbisResidue {
    /**
     * 0 spreads each codebook vector across a partition at a fixed stride; any other value writes
     * the vectors one after another.
     */
    int type;
    int begin;
    int classifications;
    int end;
    int partitionSize;
    int classbook;
    /**
     * Holds the book index for each class and pass at class * 8 + pass; -1 means that pass adds
     * nothing for that class.
     */
    int[] cascades;

    void decodeResidue(final float[] residueVector, final int frameSize, final boolean skipAll) {
        for (int i = 0; i < frameSize; ++i) {
            residueVector[i] = 0.0f;
        }
        if (skipAll) {
            return;
        }
        // Each classbook entry carries the classes of this many consecutive partitions.
        final int stagesToDecode = VorbisStream.codebooks[classbook].dimensions;
        // A partial partition before end is not decoded; for example, begin 0, end 100 and size 32
        // give 3 partitions.
        final int partitionCountR = (end - begin) / partitionSize;
        final int[] stageFlags = new int[partitionCountR];
        for (int passIndex = 0; passIndex < 8; ++passIndex) {
            int partitionIndex = 0;
            while (partitionIndex < partitionCountR) {
                if (passIndex == 0) {
                    // Classes are read only on the first pass and reused by the later passes.
                    int groupedClassification = VorbisStream.codebooks[classbook].decodeEntry();
                    // The entry is split into base-classifications digits, last partition first;
                    // for example, with 3 classes and 2 per entry, entry 5 gives classes 1 then 2.
                    for (int stageIndex = stagesToDecode - 1; stageIndex >= 0; --stageIndex) {
                        if (partitionIndex + stageIndex < partitionCountR) {
                            stageFlags[partitionIndex + stageIndex] = groupedClassification % classifications;
                        }
                        groupedClassification /= classifications;
                    }
                }
                // As many partitions are handled here as one classbook entry covers, which keeps
                // the class reads aligned on pass 0.
                for (int stageIndex2 = 0; stageIndex2 < stagesToDecode; ++stageIndex2) {
                    final int classId = stageFlags[partitionIndex];
                    final int bookIdx = cascades[classId * 8 + passIndex];
                    if (bookIdx >= 0) {
                        final int partitionOffset = begin + partitionIndex * partitionSize;
                        final Codebook runtimeCodebook = VorbisStream.codebooks[bookIdx];
                        if (type == 0) {
                            // For example, a size of 8 with 2-value vectors gives 4 steps, and
                            // vector k writes positions k and k + 4.
                            final int stepSize = partitionSize / runtimeCodebook.dimensions;
                            for (int stepIndex = 0; stepIndex < stepSize; ++stepIndex) {
                                final float[] vec = runtimeCodebook.nextVector();
                                for (int valueIndex = 0; valueIndex < runtimeCodebook.dimensions; ++valueIndex) {
                                    residueVector[partitionOffset + stepIndex + valueIndex * stepSize] += vec[valueIndex];
                                }
                            }
                        }
                        else {
                            int targetIndex = 0;
                            while (targetIndex < partitionSize) {
                                final float[] vec2 = runtimeCodebook.nextVector();
                                for (int valueIndex2 = 0; valueIndex2 < runtimeCodebook.dimensions; ++valueIndex2) {
                                    residueVector[partitionOffset + targetIndex] += vec2[valueIndex2];
                                    ++targetIndex;
                                }
                            }
                        }
                    }
                    if (++partitionIndex >= partitionCountR) {
                        break;
                    }
                }
            }
        }
    }

    VorbisResidue() {
        this.type = VorbisStream.readBits(16);
        this.begin = VorbisStream.readBits(24);
        this.end = VorbisStream.readBits(24);
        // Stored minus one, so a read value of 0 means size 1; the class count below works the
        // same way.
        this.partitionSize = VorbisStream.readBits(24) + 1;
        this.classifications = VorbisStream.readBits(6) + 1;
        this.classbook = VorbisStream.readBits(8);
        final int[] classStage = new int[this.classifications];
        for (int classIndex = 0; classIndex < this.classifications; ++classIndex) {
            // A class's cascade bitmap is 3 low bits plus, when the flag bit is set, 5 high bits.
            int lowBits = VorbisStream.readBits(3);
            boolean hasHighBits = VorbisStream.readBit() != 0;
            int highBits = 0;
            if (hasHighBits) {
                highBits = VorbisStream.readBits(5);
            }
            classStage[classIndex] = (highBits << 3 | lowBits);
        }
        this.cascades = new int[this.classifications * 8];
        for (int cascadeIndex = 0; cascadeIndex < this.classifications * 8; ++cascadeIndex) {
            // Bit p of the class's bitmap says whether pass p reads a book byte.
            this.cascades[cascadeIndex] = (((classStage[cascadeIndex >> 3] & 1 << (cascadeIndex & 0x7)) != 0x0) ? VorbisStream.readBits(8) : -1);
        }
    }
}
