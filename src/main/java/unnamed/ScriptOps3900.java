package unnamed;

public class ScriptOps3900 {

	/**
	 * Ops 3900 to 3999: no op of this block is known in this build, so each is passed back as not handled
	 * (2).
	 */
	static int run(int opcode, ScriptContext context, boolean isPrimary, byte dummy) {
		// No parameter is read, and nothing changes for any opcode.
		return 2;
	}
}
