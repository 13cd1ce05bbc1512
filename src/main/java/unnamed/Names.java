package unnamed;

public class Names {

	/**
	 * The widget's op mask: bit 0 Continue, bits 1 to 10 enable ops 1 to 10, bits 11 to 16 the
	 * target mask.
	 */
	static int getFlags(ScriptState widget, int dummy) {
		// The raw value, unmasked; e.g. ops 1 and 2 enabled is 6.
		return widget.flags;
	}
}
