/*
 * Builds a prefix code from per-symbol bit lengths, then packs bytes into a bit stream and unpacks
 * them again, most significant bit first within each byte. The constructor gives each symbol with
 * a nonzero length a code held left-aligned in an int, in symbol order, and threads that code into
 * the flat array tree. huffmanEncode reads only codes and lengths, while huffmanDecode reads only
 * tree, so both sides must come from one constructor call over the same lengths. releaseAll closes
 * a fixed set of shared resources.
 */
package unnamed;

public class HuffmanCodec {

    /**
     * Per symbol, its code left-aligned: a code of length n fills bits 31 down to 32 - n; symbols
     * of length 0 keep 0.
     */
    int[] codes;

    /**
     * Array tree: from node n a 0 bit leads to n + 1 and a 1 bit leads to tree[n]; a negative
     * entry is a leaf holding ~symbol. Index 0 is the root, so a stored link is never 0 and 0
     * marks an unset link.
     */
    int[] tree;

    byte[] lengths;

    /**
     * Decodes exactly length symbols into output from outputOffset and returns how many input
     * bytes were touched, counting the last, partly used one; length 0 reads nothing and returns
     * 0. The eight bit tests below are unrolled from 0x80 down to 1, and bits < 0 tests the top
     * bit because Java bytes are signed.
     */
    int huffmanDecode(byte[] input, int inputOffset, byte[] output, int outputOffset, int length, byte dummy) {
        if (length == 0) {
            return 0;
        } else {
            int node = 0;
            int outputEnd = length + outputOffset;
            int position = inputOffset;
            while (true) {
                byte bits = input[position];
                int next;
                if (bits < 0) {
                    next = tree[node];
                } else {
                    next = node + 1;
                }

                int entry = tree[next];
                int symbol;
                // A leaf emits its symbol and restarts at the root. Stopping as soon as length
                // symbols are out means trailing pad bits are never walked.
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if (0 != (bits & 0x40)) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if (0 != (bits & 0x20)) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if (0 != (bits & 16)) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if (0 != (bits & 8)) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if ((bits & 4) != 0) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if ((bits & 2) != 0) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    next = 0;
                }

                if (0 != (bits & 1)) {
                    next = tree[next];
                } else {
                    ++next;
                }

                entry = tree[next];
                if (entry < 0) {
                    symbol = ~entry;
                    output[outputOffset++] = (byte) symbol;
                    if (outputOffset >= outputEnd) {
                        break;
                    }

                    // A code may straddle a byte boundary; node carries the partial walk into the
                    // next byte.
                    node = 0;
                } else {
                    node = next;
                }

                ++position;
            }

            // position still points at the byte holding the last bit used, hence the + 1.
            return position + 1 - inputOffset;
        }
    }

    /**
     * Appends the codes of length input bytes as a bit stream from output[outputOffset] and
     * returns the bytes written, counting a partly filled last byte. A symbol of length 0 raises a
     * RuntimeException carrying its number.
     */
    int huffmanEncode(byte[] input, int inputOffset, int length, byte[] output, int outputOffset, int dummy) {
        int pending = 0;
        int bitPosition = outputOffset << 3;
        int inputEnd = length + inputOffset;

        for (int i = inputOffset; i < inputEnd; ++i) {
            int symbol = input[i] & 255;
            int code = codes[symbol];
            int codeLength = lengths[symbol];
            if (codeLength == 0) {
                throw new RuntimeException("" + symbol);
            }

            int byteIndex = bitPosition >> 3;
            int shift = bitPosition & 7;
            // pending holds the bits already placed in a partly filled byte; -shift >> 31 is 0
            // when shift is 0 and -1 otherwise, so pending is cleared only on a byte boundary.
            pending &= -shift >> 31;
            // Index of the byte holding the code's last bit. Example: shift 3 and length 7 cover
            // bits 3 to 9, so lastByte is byteIndex + 1.
            int lastByte = byteIndex + (shift + codeLength - 1 >> 3);
            // With 24 added, code >>> shift puts the top 8 - shift code bits just after the bits
            // already used; each later byte shifts 8 less.
            shift += 24;
            output[byteIndex] = (byte) (pending |= code >>> shift);
            if (byteIndex < lastByte) {
                ++byteIndex;
                shift -= 8;
                output[byteIndex] = (byte) (pending = code >>> shift);
                if (byteIndex < lastByte) {
                    ++byteIndex;
                    shift -= 8;
                    output[byteIndex] = (byte) (pending = code >>> shift);
                    if (byteIndex < lastByte) {
                        ++byteIndex;
                        shift -= 8;
                        output[byteIndex] = (byte) (pending = code >>> shift);
                        if (byteIndex < lastByte) {
                            ++byteIndex;
                            shift -= 8;
                            // Reached only when shift plus length exceeds 32; shift is now
                            // negative, so the remaining low code bits move up with a left shift.
                            output[byteIndex] = (byte) (pending = code << -shift);
                        }
                    }
                }
            }

            bitPosition += codeLength;
        }

        // Rounds the end bit position up to whole bytes. Example: 13 bits from offset 0 give 2.
        return (bitPosition + 7 >> 3) - outputOffset;
    }

    /**
     * nextCodes[n] is the next free left-aligned code of length n; after each assignment the free
     * codes of other lengths are moved off the new code. Example: lengths 1, 2, 2 give codes 0, 10
     * and 11 and tree {2, -1, 4, -2, -3}.
     */
    public HuffmanCodec(byte[] codeLengths) {
        int count = codeLengths.length;
        int[] codeArray = new int[count];
        this.codes = codeArray;
        this.lengths = codeLengths;
        int[] nextCodes = new int[33];
        this.tree = new int[8];
        int nextNode = 0;

        for (int i = 0; i < count; ++i) {
            int length = codeLengths[i];
            if (length != 0) {
                int bit = 1 << 32 - length;
                int code = nextCodes[length];
                this.codes[i] = code;
                int successor;
                // With the last bit clear, the sibling with that bit set is next. Shorter free
                // codes equal to this code are its prefixes and advance too; one whose last bit is
                // already set takes the next shorter length's free code, ending the walk.
                if (0 == (code & bit)) {
                    successor = code | bit;

                    for (int j = length - 1; j >= 1; --j) {
                        int shorterCode = nextCodes[j];
                        if (code != shorterCode) {
                            break;
                        }

                        int shorterBit = 1 << 32 - j;
                        if ((shorterCode & shorterBit) != 0) {
                            nextCodes[j] = nextCodes[j - 1];
                            break;
                        }

                        nextCodes[j] = shorterCode | shorterBit;
                    }
                } else {
                    successor = nextCodes[length - 1];
                }

                nextCodes[length] = successor;

                // Longer free codes equal to this one begin with it, so they move past it as well.
                for (int j = length + 1; j <= 32; ++j) {
                    if (nextCodes[j] == code) {
                        nextCodes[j] = successor;
                    }
                }

                int node = 0;

                // Walk the code's bits from the top, adding tree nodes as needed.
                for (int j = 0; j < length; ++j) {
                    int mask = Integer.MIN_VALUE >>> j;
                    if (0 != (code & mask)) {
                        // The first 1 bit through a node creates its link at the next unused
                        // index.
                        if (0 == this.tree[node]) {
                            this.tree[node] = nextNode;
                        }

                        node = this.tree[node];
                    } else {
                        ++node;
                    }

                    if (node >= this.tree.length) {
                        int[] grown = new int[this.tree.length * 2];

                        for (int k = 0; k < this.tree.length; ++k) {
                            grown[k] = this.tree[k];
                        }

                        this.tree = grown;
                    }

                    mask >>>= 1;
                }

                // nextNode stays one past the highest index used, so new links never collide.
                this.tree[node] = ~i;
                if (node >= nextNode) {
                    nextNode = node + 1;
                }
            }
        }

    }

    /**
     * Closes primary, each slot below ResourceSet.count, then secondary and tertiary; the first
     * exception is swallowed and skips every close after it.
     */
    public static void releaseAll(int dummy) {
        try {
            ResourceSet.primary.close(-498134096);

            for (int i = 0; i < ResourceSet.count; ++i) {
                ResourceSlots.entries[i].close(-498134096);
            }

            ResourceSet.secondary.close(-498134096);
            ResourceSet.tertiary.close(-498134096);
        } catch (Exception e) {
            ;
        }

    }
}
