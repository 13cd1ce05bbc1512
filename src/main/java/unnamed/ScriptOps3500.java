package unnamed;

public class ScriptOps3500 {

	/**
	 * Ops 3500 to 3599: no op of this block is known in this build, so each is passed back as not handled
	 * (2).
	 */
	static int run(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// Every opcode gets 2; the parameters go unread and nothing changes.
		return 2;
	}
}
