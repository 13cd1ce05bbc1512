package unnamed;

/**
 * The script VM's stacks under another name (its fields are ScriptRuntime's), and the world-map
 * event a script is running for.
 */
public class StackCounter extends ScriptRuntime {
	/**
	 * The world-map event a script is running for (ops 6697 to 6699).
	 */
	static ServerConstants screen;
}
