/*
 * Evaluates an animation curve at a time outside its key range by wrapping or extrapolating it.
 * The span from the first to the last key time is one cycle. The beforeStart flag picks the rule:
 * the curve's mode field is used before the start and its interpolation field after the end. Both
 * fields choose between ping-pong, repeat, offset-repeat and linear tangent extrapolation. Except
 * for linear extrapolation, the wrapped offset is sampled through Loader.interpolate.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class CurveEvaluator {

	static final Map cacheMap = new HashMap();
	static final NodeTable cache = new NodeTable(1024);
	static boolean initialized;
	static final LinkedRing lock = new LinkedRing();
	static int counter;

	/**
	 * Returns 0 for a null curve or one with no keys, and the first key's value when all keys
	 * share one time. Example: with keys at times 2 and 6 (range 4), value 15 and beforeStart
	 * false, cycles = (15 - 6) / 4 = 2.25.
	 */
	static float evaluateCurve(Effect curve, float value, boolean beforeStart, int dummy) {
		float result = 0.0F;
		if (curve != null && curve.keyCount(-1060549253) != 0) {
			float startValue = curve.keys[0].time;
			float endValue = curve.keys[curve.keyCount(187331211) - 1].time;
			float range = endValue - startValue;
			if (range == 0.0) {
				result = curve.keys[0].value;
				return result;
			} else {
				float cycles = 0.0F;
				if (value > endValue) {
					cycles = (value - endValue) / range;
				} else {
					cycles = (value - startValue) / range;
				}
				// The cast truncates toward zero, so for the example 2.25 gives wholeCycles 2 and
				// offset 0.25 * 4 = 1.
				double wholeCycles = (double) ((int) cycles);
				float offset = Math.abs((float) ((double) cycles - wholeCycles)) * range;
				// Counts the passed cycles including the partial one, so 2.25 gives 3; the sign is
				// dropped so negative cycles before the start count the same way.
				double cycleCount = Math.abs(wholeCycles + 1.0D);
				double halfCycles = cycleCount / 2.0D;
				// non-zero when the cycle count is odd
				float oddCycle = (float) (halfCycles - (double) ((int) halfCycles));
				if (beforeStart) {
					// Mode FOUR ping-pongs: on an odd cycle count the offset runs forward from the
					// first key, otherwise backward from the last.
					if (Priority.FOUR == curve.mode) {
						if (oddCycle != 0.0F) {
							offset += startValue;
						} else {
							offset = endValue - offset;
						}
					} else if (Priority.TWO == curve.mode || Priority.THREE == curve.mode) {
						// Repeat modes measure the offset back from the last key, so the cycle
						// just before the start lines up with the curve's end.
						offset = endValue - offset;
					} else if (Priority.ONE == curve.mode) {
						// Linear extrapolation along the first key's in-tangent slope tangentY /
						// tangentX; a zero tangentX keeps the first key's value flat.
						float delta = startValue - value;
						float tangentX = curve.keys[0].inTangentX;
						float tangentY = curve.keys[0].inTangentY;
						float startY = curve.keys[0].value;
						if (0.0D != (double) tangentX) {
							startY -= tangentY * delta / tangentX;
						}
						result = startY;
						return result;
					}
				} else if (Priority.FOUR == curve.interpolation) {
					if (0.0D != (double) oddCycle) {
						offset = endValue - offset;
					} else {
						offset += startValue;
					}
				} else if (Priority.TWO == curve.interpolation || Priority.THREE == curve.interpolation) {
					offset += startValue;
				} else if (Priority.ONE == curve.interpolation) {
					// Extends the last key along its out-tangent slope; e.g. 9 time units past the
					// end with tangent (1, 2) adds 18 to the last value.
					float delta = value - endValue;
					float tangentX = curve.keys[curve.keyCount(1013063170) - 1].outTangentX;
					float tangentY = curve.keys[curve.keyCount(1967824948) - 1].outTangentY;
					float endY = curve.keys[curve.keyCount(717554338) - 1].value;
					if (0.0D != (double) tangentX) {
						endY += tangentY * delta / tangentX;
					}
					result = endY;
					return result;
				}
				float interpolated = Loader.interpolate(curve, offset, -1354016584);
				// Mode THREE shifts the sampled value by cycleCount times the rise from the first
				// to the last key value, subtracting before the start and adding after the end.
				// With key values 10 and 30 and cycleCount 3, that adds 60.
				if (beforeStart && Priority.THREE == curve.mode) {
					interpolated = (float) ((double) interpolated - cycleCount * (double) (curve.keys[curve.keyCount(-1144133562) - 1].value
							- curve.keys[0].value));
				} else if (!beforeStart && Priority.THREE == curve.interpolation) {
					interpolated = (float) ((double) interpolated + cycleCount * (double) (curve.keys[curve.keyCount(-1996442725) - 1].value
							- curve.keys[0].value));
				}
				result = interpolated;
				return result;
			}
		} else {
			return result;
		}
	}
}
