package unnamed;

public class IntFormat {

	/**
	 * Writes value in the radix, with a comma between each group of three digits when useCommas
	 * is set: 1234567 gives "1,234,567".
	 */
	static String format(int value, int radix, boolean useCommas, byte dummy) {
		String digits = Integer.toString(value, radix);
		if (!useCommas) {
			return digits;
		}
		StringBuilder result = new StringBuilder(digits);
		// Negatives skip the sign: -123456 gives "-123,456", not "-,123,456".
		int start = value < 0 ? 1 : 0;
		// Groups count from the right in any radix; no comma goes before the first digit.
		for (int i = digits.length() - 3; i > start; i -= 3) {
			result.insert(i, ',');
		}
		return result.toString();
	}
}
