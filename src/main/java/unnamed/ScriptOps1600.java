package unnamed;

public class ScriptOps1600 {

	/**
	 * Ops 1600 to 1699: no op of this block is known in this build, so each is passed back as not handled
	 * (2).
	 */
	static int run(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// Every opcode gets 2; the parameters go unread and nothing changes.
		return 2;
	}
}
