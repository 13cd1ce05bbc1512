package unnamed;

public class ScriptOps1900 {

	/**
	 * Ops 1900 to 1999 and 2900 to 2999:
	 * no op of this block is known in this build, so each is passed back as not handled (2).
	 */
	static int run(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// No parameter is read, and nothing changes for any opcode.
		return 2;
	}
}
