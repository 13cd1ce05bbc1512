package unnamed;

/**
 * Language of the client's text: picks the localized chat prefixes and the collation rules used
 * to sort names.
 */
public class Policy {

	static final Policy DEFAULT = new Policy();
	// Compares tied strings from their last character backwards.
	static final Policy REVERSED = new Policy();
	// Sorts ñ as a letter of its own.
	static final Policy separateEnye = new Policy();

	/**
	 * The value a component's condition i tests: the client variable that the first entry of the
	 * condition's row names, or -1 when the row names none.
	 */
	static int getConditionValue(ScriptState component, int i, int dummy) {
		// Each guard gives -1 rather than throwing: no rows, i past the last row, an empty row or
		// a negative first entry.
		if (component.tableRows == null || i >= component.tableRows.length || component.tableRows[i].length == 0
				|| component.tableRows[i][0] < 0) {
			return -1;
		}
		// Only the first entry is read. The row {12, 3} reads IntTables.indices[12].
		return IntTables.indices[component.tableRows[i][0]];
	}
}
