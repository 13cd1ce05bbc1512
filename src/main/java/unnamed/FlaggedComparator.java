/*
 * Orders Countdown entries so that those with a non-zero timer follow those with a zero timer, or
 * precede them when reversed. When both timers are zero or both are non-zero, the parent's default
 * comparison decides. Also holds a static check of script condition keys.
 */
package unnamed;

import java.io.File;

public class FlaggedComparator extends AbstractComparator {

	public static File cacheFile;

	final boolean reversed;

	public FlaggedComparator(boolean reversed) {
		this.reversed = reversed;
	}

	@Override
	public int compare(Object a, Object b) {
		return this.compareFlagged((Countdown) a, (Countdown) b, 600195653);
	}

	/**
	 * Only a mixed pair returns early; two zero timers or two non-zero timers reach
	 * compareDefault.
	 */
	int compareFlagged(Countdown left, Countdown right, int b) {
		if (0 != left.timer) {
			if (0 == right.timer) {
				return this.reversed ? -1 : 1;
			}
		} else if (0 != right.timer) {
			return this.reversed ? 1 : -1;
		}
		return this.compareDefault(left, right, 409419877);
	}

	// condition types: 2 = less than, 3 = greater than, 4 = not equal, otherwise equal
	static final boolean checkRequirements(ScriptState frame, int n) {
		if (null == frame.keyIds) {
			return false;
		}
		for (int i = 0; i < frame.keyIds.length; ++i) {
			int actualValue = Policy.getConditionValue(frame, i, -1163445958);
			int requiredValue = frame.keyValues[i];
			if (2 == frame.keyIds[i]) {
				if (actualValue >= requiredValue) {
					return false;
				}
			} else if (3 == frame.keyIds[i]) {
				if (actualValue <= requiredValue) {
					return false;
				}
			} else if (4 == frame.keyIds[i]) {
				if (requiredValue == actualValue) {
					return false;
				}
			} else if (actualValue != requiredValue) {
				return false;
			}
		}
		return true;
	}
}
