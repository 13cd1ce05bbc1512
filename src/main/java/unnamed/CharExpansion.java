package unnamed;

import java.text.Normalizer;

/**
 * Character folding for name collation (Projectile.compare): a letter with accents compares as
 * its base letter, and a ligature as its two letters, of which normalizeChar gives the first and
 * secondChar the second.
 */
public class CharExpansion {

	/**
	 * The second letter of a ligature, or 0 for any other character.
	 */
	static char secondChar(char c, int dummy) {
		// Only the ligatures and sharp s expand to two letters; a capital AE ligature compares as
		// A then E.
		switch (c) {
			case '\u00c6':
			case '\u0152':
				return 'E';
			case '\u00e6':
			case '\u0153':
				return 'e';
			case '\u00df':
				return 's';
			default:
				return 0;
		}
	}

	/**
	 * The base letter; under Policy.separateEnye an n with tilde stays as it is.
	 */
	static char normalizeChar(char c, Policy policy, byte dummy) {
		switch (c) {
			case '\u00c6':
				return 'A';
			case '\u00e6':
				return 'a';
			case '\u0152':
			case '\u00d8':
				return 'O';
			case '\u0153':
			case '\u00f8':
				return 'o';
			case '\u00df':
				return 's';
			case '\u00d1':
			case '\u00f1':
				if (policy == Policy.separateEnye) {
					return c;
				}
			default:
				// Characters below U+00C0 are returned as they are; for a precomposed accented
				// letter, the first char after NFD is its base letter.
				return c < '\u00c0' ? c : Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0);
		}
	}
}
