package unnamed;

public class ScriptOps5100 {

	/**
	 * Ops 5100 to 5399: no op of this block is known in this build, so each is passed back as not handled
	 * (2).
	 */
	static int run(int opcode, ScriptContext context, boolean isPrimary, byte dummy) {
		// Every opcode gets 2; the parameters go unread and nothing changes.
		return 2;
	}
}
