package unnamed;

public class WidgetSizer {

	static CacheArchive modelsArchive;

	/**
	 * Drops the key bindings of one widget op (0 to 9, 10 for the spell target).
	 */
	static void clearKeyBinding(ScriptState widget, int op, byte dummy) {
		// dataB is cleared at the same index, so it must be no shorter than dataA.
		if (null != widget.dataA && op < widget.dataA.length) {
			widget.dataA[op] = null;
			widget.dataB[op] = null;
		}
	}
}
