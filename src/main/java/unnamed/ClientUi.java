package unnamed;

public class ClientUi {
    /**
     * The preferences read from and saved to the preferences file.
     */
    static PlayerSettings settings;

    /**
     * Ops 3300 to 3399: no op of this block is known in this build, so each is passed back as not
     * handled (2).
     */
    static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, byte dummy) {
        return 2;
    }
}
