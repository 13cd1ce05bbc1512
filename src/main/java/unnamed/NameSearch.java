/*
 * Evaluates a cubic curve, and runs a case-insensitive substring search over item definitions that
 * publishes the sorted match ids through shared static fields.
 */
package unnamed;

public class NameSearch {

	static float evaluateCurve(Effect curve, float position,
			byte dummy) {
		if (null == curve) {
			return 0.0F;
		} else {
			// Horner form around curve.step: with d = position - step, the result is lowSlope*d +
			// midValue*d^2 + highSlope*d^3 + offsetValue.
			float offset = position - curve.step;
			return offset * (curve.lowSlope + (curve.highSlope * offset + curve.midValue) * offset)
					+ curve.offsetValue;
		}
	}

	static void searchByName(String query, boolean searchableOnly, int dummy) {
		query = query.toLowerCase();
		short[] matches = new short[16];
		int matchCount = 0;

		int index;
		for (int entryId = 0; entryId < ItemDefinition3.count; ++entryId) {
			ItemDefinition3 entry = ObjectSpawn.getSpriteDef(entryId ,(byte) 79);
			// Skips entries whose noteTemplate is not -1 and, when searchableOnly is set, entries
			// that are not tradeable.
			if ((!searchableOnly || entry.tradeable) && entry.noteTemplate == -1) {
				if (entry.name.toLowerCase().indexOf(query) != -1) {
					// A 251st match aborts the search: resultCount becomes -1 and the buffer
					// becomes null.
					if (matchCount >= 250) {
						ResultState.resultCount = -1;
						WorldSelector.shortBuffer = null;
						return;
					}

					if (matchCount >= matches.length) {
						short[] grown = new short[2 * matches.length];

						for (index = 0; index < matchCount; ++index) {
							grown[index] = matches[index];
						}

						matches = grown;
					}

					matches[matchCount++] = (short) entryId;
				}
			}
		}

		WorldSelector.shortBuffer = matches;
		FontId.page = 0;
		ResultState.resultCount = matchCount;
		String[] names = new String[ResultState.resultCount];

		for (index = 0; index < ResultState.resultCount; ++index) {
			names[index] = ObjectSpawn.getSpriteDef(matches[index],(byte) 55).name;
		}

		// Sorts the names and ids together so that each id stays paired with its name.
		Locale.sort(names, WorldSelector.shortBuffer, 0, names.length - 1,-2125263853);
	}

}
