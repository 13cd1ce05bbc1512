package unnamed;

public class MathUtil {

	/**
	 * Standard normal density at x.
	 */
	static double gaussian(double x) {
		// At x = 0 this is its peak, 1 / sqrt(2 * PI), about 0.3989.
		return Math.exp(-x * x / 2.0) / Math.sqrt(2.0 * Math.PI);
	}
}
