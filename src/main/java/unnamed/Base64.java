/*
 * Builds three 64-character alphabets that agree on A–Z, a–z and 0–9 at indices 0–61 and differ
 * only in the two symbols at 62 and 63, plus one decode table indexed by character code.
 */
package unnamed;

//Base64 alphabets and a shared decode table
public class Base64 {

  public static char[] STANDARD_ALPHABET = new char[64];
  static {
    for (int i=0; i<26; i++)
        STANDARD_ALPHABET[i] = (char)(i + 'A');
    for (int i=26; i<52; i++)
        STANDARD_ALPHABET[i] = (char)(i + 'a' - 26);
    for (int i=52; i<62; i++)
        STANDARD_ALPHABET[i] = (char)(i + '0' - 52);
    STANDARD_ALPHABET[62] = '+';
    STANDARD_ALPHABET[63] = '/';
  }

  static char[] STAR_DASH_ALPHABET = new char[64];
  static {
    for (int i=0; i<26; i++)
        STAR_DASH_ALPHABET[i] = (char)(i + 'A');
    for (int i=26; i<52; i++)
        STAR_DASH_ALPHABET[i] = (char)(i + 'a' - 26);
    for (int i=52; i<62; i++)
        STAR_DASH_ALPHABET[i] = (char)(i + '0' - 52);
    STAR_DASH_ALPHABET[62] = '*';
    STAR_DASH_ALPHABET[63] = '-';
  }

  static char[] URL_SAFE_ALPHABET = new char[64];
  static {
    for (int i=0; i<26; i++)
        URL_SAFE_ALPHABET[i] = (char)(i + 'A');
    for (int i=26; i<52; i++)
        URL_SAFE_ALPHABET[i] = (char)(i + 'a' - 26);
    for (int i=52; i<62; i++)
        URL_SAFE_ALPHABET[i] = (char)(i + '0' - 52);
    URL_SAFE_ALPHABET[62] = '-';
    URL_SAFE_ALPHABET[63] = '_';
  }

  /**
   * Covers codes 0–127 only; every code not set below stays -1, marking a character with no 6-bit
   * value.
   */
  static int[] DECODE_TABLE = new int[128];
  static {
      for (int i = 0; i < DECODE_TABLE.length; i++)
          DECODE_TABLE[i] = -1;
      for (int i = 'A'; i <= 'Z'; i++) DECODE_TABLE[i] = 0 + (i - 'A');
      for (int i = 'a'; i <= 'z'; i++) DECODE_TABLE[i] = 26 + (i - 'a');
      for (int i = '0'; i <= '9'; i++) DECODE_TABLE[i] = 52 + (i - '0');
      // Chained assignment gives '+' and '*' the value 62, and '/' and '-' 63, so standard and
      // star-dash text decode through one table.
      DECODE_TABLE['+'] = DECODE_TABLE['*'] = 62;
      DECODE_TABLE['/'] = DECODE_TABLE['-'] = 63;
  }


}
