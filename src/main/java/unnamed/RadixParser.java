/*
 * Orders Pathing records by ascending info.index, parses integers in any radix from 2 to 36, and
 * looks up values in CheckTable.entries.
 */
package unnamed;

import java.util.Comparator;

final class RadixParser implements Comparator {
	int compareIndex(Pathing c0, Pathing c1, byte dummy) {
		// Uses explicit comparisons rather than subtraction, so extreme index values cannot
		// overflow the result.
		return c0.info.index < c1.info.index ? -1 : (c0.info.index == c1.info.index ? 0 : 1);
	}
	
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	@Override
	public int compare(Object first, Object second) {
		return compareIndex((Pathing)first, (Pathing)second, (byte)75);
	}

	static DynamicObjects sortKey;
	
	static int lookupCheck(int index, int dummy) {
		return CheckTable.entries[index];
    }
	
	  /**
	   * A leading '-' is always accepted, a leading '+' only when allowPlus is set. An empty or
	   * sign-only string, any invalid digit, or overflow throws NumberFormatException; a radix
	   * outside 2 to 36 throws IllegalArgumentException.
	   */
	  static int parseRadixInt(CharSequence text, int radix, boolean allowPlus, int dummy) {
	        if (radix >= 2 && radix <= 36) {
	            boolean negative = false;
	            boolean hasDigits = false;
	            int result = 0;
	            int length = text.length();

	            for (int i = 0; i < length; ++i) {
	                int digit = text.charAt(i);
	                if (i == 0) {
	                    if (digit == 45) {
	                        negative = true;
	                        continue;
	                    }

	                    if (digit == 43 && allowPlus) {
	                        continue;
	                    }
	                }

	                // Letters of either case map to 10 through 35, so 'F' and 'f' both give 15.
	                if (digit >= 48 && digit <= 57) {
	                    digit -= 48;
	                } else if (digit >= 65 && digit <= 90) {
	                    digit -= 55;
	                } else if (digit >= 97 && digit <= 122) {
	                    digit -= 87;
	                } else {
	                    throw new NumberFormatException();
	                }

	                if (digit >= radix) {
	                    throw new NumberFormatException();
	                }

	                // Negative numbers accumulate downward, so Integer.MIN_VALUE, whose magnitude
	                // does not fit as a positive int, still parses.
	                if (negative) {
	                    digit = -digit;
	                }

	                int next = result * radix + digit;
	                // overflow check
	                if (result != next / radix) {
	                    throw new NumberFormatException();
	                }

	                result = next;
	                hasDigits = true;
	            }

	            if (!hasDigits) {
	                throw new NumberFormatException();
	            } else {
	                return result;
	            }
	        } else {
	            throw new IllegalArgumentException("" + radix);
	        }
	    }

}
