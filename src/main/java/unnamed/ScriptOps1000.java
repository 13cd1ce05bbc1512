package unnamed;

public class ScriptOps1000 {

	/**
	 * Ops 1000 to 1099 and 2000 to 2099:
	 * no op of this block is known in this build, so each is passed back as not handled (2).
	 */
	static int run(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// No parameter is read, and nothing changes for any opcode.
		return 2;
	}
}
