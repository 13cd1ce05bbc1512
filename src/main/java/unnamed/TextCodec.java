package unnamed;

public class TextCodec {

    /**
     * Encodes one character as its CP1252 byte; a character CP1252 lacks becomes '?'.
     */
    static byte charToByte(char c, int dummy) {
        if (c > 0 && c < 128 || c >= 160 && c <= 255) {
            return (byte) c;
        }
        // Only bytes 128 to 159 need the table: index i encodes as byte 128 + i.
        for (int i = 0; i < CharTables.cp1252.length; i++) {
            if (CharTables.cp1252[i] == c && c != 0) {
                return (byte) (128 + i);
            }
        }
        return 63;
    }
}
