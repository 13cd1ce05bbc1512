// Stand-in for the game server's chat codec, written from the client's HuffmanCodec (not a copy of
// any server): the code lengths it serves in archive 10, and the codes the client builds from them
// (in symbol order, each the lowest code of its length that is still free), to read and write chat.
package standin;

import java.nio.charset.Charset;

final class Huffman {

    static final Charset CP1252 = Charset.forName("windows-1252");
    /** Sixteen symbols of 5 bits, sixteen of 8, the other 224 of 9: a complete code. */
    static final String SHORT = " etaoinsrhldcumw", MIDDLE = "fgypbvkxjqz.,!?'";

    static final byte[] LENGTHS = new byte[256];
    static final String[] CODES = new String[256];

    static {
        java.util.List<String> taken = new java.util.ArrayList<>();
        for (int symbol = 0; symbol < 256; ++symbol) {
            LENGTHS[symbol] = (byte) (SHORT.indexOf(symbol) >= 0 ? 5 : MIDDLE.indexOf(symbol) >= 0 ? 8 : 9);
            for (int code = 0; CODES[symbol] == null; ++code) {
                String bits = String.format("%" + LENGTHS[symbol] + "s", Integer.toBinaryString(code)).replace(' ', '0');
                if (taken.stream().noneMatch(other -> other.startsWith(bits) || bits.startsWith(other))) {
                    taken.add(CODES[symbol] = bits);
                }
            }
        }
    }

    /** Text as the client's Opcode.writeString writes it: a smart length, then the codes. */
    static byte[] encode(String text) {
        byte[] symbols = text.getBytes(CP1252);
        StringBuilder bits = new StringBuilder();
        for (byte symbol : symbols) {
            bits.append(CODES[symbol & 255]);
        }
        byte[] out = new byte[(symbols.length < 128 ? 1 : 2) + (bits.length() + 7) / 8];
        int at = 0;
        if (symbols.length >= 128) {
            out[at++] = (byte) (symbols.length + 32768 >> 8);
        }
        out[at++] = (byte) symbols.length;
        for (int i = 0; i < bits.length(); ++i) {
            out[at + i / 8] |= (bits.charAt(i) - '0') << 7 - i % 8;
        }
        return out;
    }

    /** The inverse of encode, as LongOption.readString reads it. */
    static String decode(byte[] data, int offset) {
        int length = data[offset] & 255;
        if (length >= 128) {
            length = ((length << 8) | data[++offset] & 255) - 32768;
        }
        byte[] symbols = new byte[length];
        StringBuilder bits = new StringBuilder();
        for (int i = 0, bit = (offset + 1) * 8; i < length; ++bit) {
            bits.append((data[bit / 8] >> 7 - bit % 8) & 1);
            for (int symbol = 0; symbol < 256; ++symbol) {
                if (CODES[symbol].contentEquals(bits)) {
                    symbols[i++] = (byte) symbol;
                    bits.setLength(0);
                    break;
                }
            }
        }
        return new String(symbols, CP1252);
    }
}
