package unnamed;

/**
 * Maps AWT key codes to the client's key codes; -1 marks a key the client ignores.
 * GameApplet.initKeyCodes adds the punctuation keys, which differ between runtimes.
 */
public class KeyTables {
    /**
     * Indexed by AWT key code, 0 to 520.
     */
    static int[] keyCodes = new int[521];

    static {
        java.util.Arrays.fill(keyCodes, -1);
        // F1 to F12, then the number row, the letter rows and the other keys
        for (int i = 0; i < 12; i++) {
            // F1 to F12 (AWT 112 to 123) become 1 to 12.
            keyCodes[112 + i] = 1 + i;
        }
        keyCodes[27] = 13;
        // 0 becomes 25, and 1 to 9 become 16 to 24.
        keyCodes[48] = 25;
        for (int i = 1; i < 10; i++) {
            keyCodes[48 + i] = 15 + i;
        }
        String rows = "QWERTYUIOP      ASDFGHJKL       ZXCVBNM";
        for (int i = 0; i < rows.length(); i++) {
            if (rows.charAt(i) != ' ') {
                // A letter's AWT code equals its upper-case char. Its string position sets the
                // code: Q 32, A 48, Z 64.
                keyCodes[rows.charAt(i)] = 32 + i;
            }
        }
        keyCodes[9] = 80;
        keyCodes[16] = 81;
        keyCodes[17] = 82;
        keyCodes[32] = 83;
        keyCodes[10] = 84;
        keyCodes[8] = 85;
        keyCodes[18] = 86;
        // Left, right, up and down become 96 to 99, the keys GameView.turnCamera reads.
        keyCodes[37] = 96;
        keyCodes[39] = 97;
        keyCodes[38] = 98;
        keyCodes[40] = 99;
        keyCodes[155] = 100;
        keyCodes[127] = 101;
        keyCodes[36] = 102;
        keyCodes[35] = 103;
        keyCodes[33] = 104;
        keyCodes[34] = 105;
    }
}
