/*
 * decompress reads the container header and then copies the bytes, passes bzip2 data to
 * unpackBzip2, or inflates through CacheArchive.lock. unpackBzip2 walks the blocks on the shared
 * bzip2 state. For each block, decodeBlock reads the tables and fills blockData with the block's
 * bytes and per-byte counts, using buildTable and nextSymbol for the Huffman codes, and writeBlock
 * turns blockData into output. readBits feeds all of them from one bit buffer, so calls must
 * follow stream order, one container at a time; the lock on bzip2 keeps it that way.
 */
package unnamed;

/**
 * Unpacks cache containers: a compression byte (0 none, 1 bzip2, 2 gzip), the stored length and,
 * when compressed, the unpacked length, then the data. The bzip2 stream is stored without its
 * four-byte file header, and its decoder state is a SpriteLoader.
 */
public class CompressionUtil {
    static int counter;
    /**
     * One decoder state for every caller; unpackBzip2 holds its monitor for a whole container.
     */
    static final SpriteLoader bzip2 = new SpriteLoader();
    /**
     * Holds one block's bytes, and in writeBlock also the inverse-sort links in bits 8 and up; put
     * doubles it when a block outgrows it.
     */
    static int[] blockData = new int[100000];

    /**
     * A new frame scheduler for the run loop (GameApplet).
     */
    static Frames create(int dummy) {
        return new Frames();
    }

    public static final byte[] decompress(byte[] data, int context) {
        PacketBuffer buf = new PacketBuffer(data);
        int compression = buf.readUnsignedByte(953878016);
        int length = buf.readInt(-353043483);
        // readInt is signed, so a length at or above 2^31 shows up here as negative and is
        // rejected.
        if (length < 0) {
            throw new RuntimeException();
        }

        if (compression == 0) {
            byte[] out = new byte[length];
            buf.readBytes(out, 0, length, 0);
            return out;
        }

        // Only compressed containers carry the unpacked size, and the output array is sized by it.
        int size = buf.readInt(-353043483);
        if (size < 0) {
            throw new RuntimeException();
        }

        byte[] out = new byte[size];
        if (compression == 1) {
            // Offset 9 skips the compression byte and the two four-byte lengths read above.
            unpackBzip2(out, size, data, 9);
        } else {
            // Every compression value other than 0 and 1 takes this branch, inflating from buf's
            // current position while CacheArchive.lock is held.
            synchronized (CacheArchive.lock) {
                CacheArchive.lock.decompress(buf, out, 0);
            }
        }

        return out;
    }

    /**
     * Decodes bzip2 blocks from in[offset..] until size bytes are written or the stream ends.
     */
    static void unpackBzip2(byte[] out, int size, byte[] in, int offset) {
        synchronized (bzip2) {
            SpriteLoader s = bzip2;
            s.sourceBytes = in;
            s.readPos = offset;
            s.outBuffer = out;
            s.outCount = 0;
            s.bitBuffer = 0;
            s.bitPos = 0;
            while (s.outCount < size && readBits(s, 8) == 0x31) {
                // The rest of the block magic 0x314159265359; the end-of-stream magic starts 0x17.
                readBits(s, 24);
                readBits(s, 16);
                // The 32-bit checksum is read as 24 + 8 bits because readBits cannot return 32
                // bits at once: (1 << 32) - 1 is 0 in Java.
                s.checksum = readBits(s, 24) << 8 | readBits(s, 8);
                // Skips the randomised flag; the 24 bits after it give the origin row of the block
                // sort.
                readBits(s, 1);
                int origin = readBits(s, 24);
                decodeBlock(s);
                writeBlock(s, origin, size);
            }

            s.sourceBytes = null;
            s.outBuffer = null;
        }
    }

    static int readBits(SpriteLoader s, int count) {
        while (s.bitPos < count) {
            s.bitBuffer = s.bitBuffer << 8 | s.sourceBytes[s.readPos++] & 0xff;
            s.bitPos += 8;
        }

        s.bitPos -= count;
        // Bits already consumed stay above bitPos and are masked off, so the int may overflow on
        // the left harmlessly.
        return s.bitBuffer >> s.bitPos & (1 << count) - 1;
    }

    /**
     * Reads the symbol map, Huffman tables and selectors, then undoes the Huffman, run and
     * move-to-front coding into blockData; blockSize is the number of bytes in the block.
     */
    static void decodeBlock(SpriteLoader s) {
        s.symbolCount = 0;
        // The symbol map has two levels: 16 flags, each marking whether its range of 16 byte
        // values has a 16-bit map.
        for (int i = 0; i < 16; ++i) {
            s.flags[i] = readBits(s, 1) == 1;
        }

        for (int i = 0; i < 256; ++i) {
            s.seen[i] = s.flags[i >> 4] && readBits(s, 1) == 1;
            if (s.seen[i]) {
                s.symbols[s.symbolCount++] = (byte) i;
            }
        }

        // Alphabet: RUNA, RUNB, ranks 1 to symbolCount - 1 as symbols 2 to symbolCount, and end of
        // block as symbolCount + 1.
        int alphaSize = s.symbolCount + 2;
        int groupCount = readBits(s, 3);
        int selectorCount = readBits(s, 15);
        // Each selector is unary coded: the count of 1 bits before a 0.
        for (int i = 0; i < selectorCount; ++i) {
            int rank = 0;
            while (readBits(s, 1) == 1) {
                ++rank;
            }

            s.scratch[i] = (byte) rank;
        }

        byte[] order = new byte[groupCount];
        for (int i = 0; i < groupCount; ++i) {
            order[i] = (byte) i;
        }

        // Selectors are move-to-front ranks; this turns them into table numbers in ring.
        for (int i = 0; i < selectorCount; ++i) {
            int rank = s.scratch[i];
            byte table = order[rank];
            System.arraycopy(order, 0, order, 1, rank);
            order[0] = table;
            s.ring[i] = table;
        }

        for (int t = 0; t < groupCount; ++t) {
            // Code lengths are delta coded: a 5-bit start, then per symbol pairs "1 0" add one and
            // "1 1" subtract one until a 0 bit.
            int length = readBits(s, 5);
            int minLength = 32;
            int maxLength = 0;
            for (int i = 0; i < alphaSize; ++i) {
                while (readBits(s, 1) == 1) {
                    length += readBits(s, 1) == 0 ? 1 : -1;
                }

                s.tableLengths[t][i] = (byte) length;
                minLength = Math.min(minLength, length);
                maxLength = Math.max(maxLength, length);
            }

            buildTable(s, t, alphaSize, minLength, maxLength);
        }

        int end = s.symbolCount + 1;
        for (int i = 0; i < 256; ++i) {
            s.counts[i] = 0;
            s.window[i] = (byte) i;
        }

        s.blockSize = 0;
        // -1 makes the first nextSymbol call advance to selector 0.
        s.groupIndex = -1;
        s.ringPos = 0;
        int symbol = nextSymbol(s);
        while (symbol != end) {
            if (symbol <= 1) {
                // RUNA and RUNB give a bijective base-2 count of the front symbol.
                int run = 0;
                for (int weight = 1; symbol <= 1; weight <<= 1) {
                    // RUNA adds weight and RUNB twice weight: RUNA then RUNB gives 1 + 4 = 5
                    // copies.
                    run += weight << symbol;
                    symbol = nextSymbol(s);
                }

                // A run repeats the front of the move-to-front window without reordering it.
                int value = s.symbols[s.window[0] & 0xff] & 0xff;
                s.counts[value] += run;
                while (run-- > 0) {
                    put(s, value);
                }
            } else {
                // Symbol k of 2 or more is move-to-front rank k - 1; that entry moves to the
                // front.
                int rank = symbol - 1;
                byte front = s.window[rank];
                System.arraycopy(s.window, 0, s.window, 1, rank);
                s.window[0] = front;
                int value = s.symbols[front & 0xff] & 0xff;
                ++s.counts[value];
                put(s, value);
                symbol = nextSymbol(s);
            }
        }
    }

    static void put(SpriteLoader s, int value) {
        if (s.blockSize == blockData.length) {
            blockData = java.util.Arrays.copyOf(blockData, blockData.length * 2);
        }

        blockData[s.blockSize++] = value;
    }

    /**
     * Builds canonical decode tables: tableLimits holds the last code of each length,
     * tableCodes the offset into tablePerms and tablePerms the symbols sorted by length.
     */
    static void buildTable(SpriteLoader s, int t, int alphaSize, int minLength, int maxLength) {
        int[] limit = s.tableLimits[t];
        int[] base = s.tableCodes[t];
        int[] perm = s.tablePerms[t];
        byte[] lengths = s.tableLengths[t];
        int index = 0;
        for (int length = minLength; length <= maxLength; ++length) {
            for (int i = 0; i < alphaSize; ++i) {
                if (lengths[i] == length) {
                    perm[index++] = i;
                }
            }
        }

        for (int i = 0; i < 24; ++i) {
            base[i] = 0;
            limit[i] = 0;
        }

        for (int i = 0; i < alphaSize; ++i) {
            ++base[lengths[i] + 1];
        }

        // After this prefix sum, base[len] is the number of symbols with codes shorter than len.
        for (int i = 1; i < 24; ++i) {
            base[i] += base[i - 1];
        }

        int code = 0;
        for (int length = minLength; length <= maxLength; ++length) {
            code += base[length + 1] - base[length];
            limit[length] = code - 1;
            code <<= 1;
        }

        // For lengths {1, 2, 2}: limit[1] = 0 and limit[2] = 3; base[2] becomes 2 - 1 = 1, so code
        // 2 maps to perm[1] and code 3 to perm[2].
        for (int length = minLength + 1; length <= maxLength; ++length) {
            base[length] = (limit[length - 1] + 1 << 1) - base[length];
        }

        s.tableMinLens[t] = minLength;
    }

    static int nextSymbol(SpriteLoader s) {
        // Each selector covers groupLength (50) symbols.
        if (s.ringPos == 0) {
            ++s.groupIndex;
            s.ringPos = s.groupLength;
            s.tableIndex = s.ring[s.groupIndex];
        }

        --s.ringPos;
        int t = s.tableIndex;
        int length = s.tableMinLens[t];
        int code = readBits(s, length);
        // Extends the code one bit at a time until it falls within the last code of its length.
        while (code > s.tableLimits[t][length]) {
            ++length;
            code = code << 1 | readBits(s, 1);
        }

        return s.tablePerms[t][code - s.tableCodes[t][length]];
    }

    /**
     * Inverts the block sort from the origin row, then expands runs of four equal bytes followed
     * by a count.
     */
    static void writeBlock(SpriteLoader s, int origin, int size) {
        int total = 0;
        // offsets[v] starts as the first sorted position of byte v, a counting sort by the counts
        // from decodeBlock.
        for (int i = 0; i < 256; ++i) {
            s.offsets[i] = total;
            total += s.counts[i];
        }

        for (int i = 0; i < s.blockSize; ++i) {
            int value = blockData[i] & 0xff;
            // The low byte of each entry remains its own value; the upper bits gain the link to
            // the next position.
            blockData[s.offsets[value]++] |= i << 8;
        }

        int position = blockData[origin] >> 8;
        s.runLength = 0;
        int last = -1;
        for (int i = 0; i < s.blockSize && s.outCount < size; ++i) {
            int entry = blockData[position];
            int value = entry & 0xff;
            position = entry >>> 8;
            // After four equal bytes, the next value is a repeat count: A A A A then 3 gives seven
            // As.
            if (s.runLength == 4) {
                for (int n = 0; n < value && s.outCount < size; ++n) {
                    s.outBuffer[s.outCount++] = (byte) last;
                }

                s.runLength = 0;
            } else {
                s.outBuffer[s.outCount++] = (byte) value;
                if (value == last) {
                    ++s.runLength;
                } else {
                    s.runLength = 1;
                    last = value;
                }
            }
        }
    }
}
