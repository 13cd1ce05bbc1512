package unnamed;

public class ChatFilter {

	static boolean isHidden(ScriptState widget, int dummy) {
		return widget.hidden;
	}

	/**
	 * Ops 4100 to 4199: no op of this block is known in this build, so each is passed back as not
	 * handled (2).
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}
}
