package unnamed;

import java.util.Comparator;

/**
 * Base of the list comparators: entries a comparator finds equal go to the next comparator
 * appended to it.
 */
public abstract class AbstractComparator implements Comparator {

	Comparator next;

	/**
	 * Adds comparator at the end of the chain, so comparators appended earlier still decide first.
	 */
	final void append(Comparator comparator, byte dummy) {
		if (this.next == null) {
			this.next = comparator;
		} else if (this.next instanceof AbstractComparator) {
			((AbstractComparator) this.next).append(comparator, dummy);
		}
	}

	protected final int compareDefault(Countdown a, Countdown b, int dummy) {
		return this.next == null ? 0 : this.next.compare(a, b);
	}

	/**
	 * Value at t of the polynomial sum of coefficients[i] * t^i for i up to degree (Horner).
	 */
	static float evaluate(float[] coefficients, int degree, float t, byte dummy) {
		// Example: coefficients {1, 2, 3}, degree 2, t 2 give 3, then 8, then 17 (1 + 4 + 12).
		float value = coefficients[degree];
		for (int i = degree - 1; i >= 0; --i) {
			value = value * t + coefficients[i];
		}
		return value;
	}
}
