package unnamed;

/**
 * Frame of the running script, handed by Dispatcher.dispatchById to every op handler: the script,
 * its instruction index and locals. A gosub keeps the caller's frame on ScriptRuntime.scriptBlocks.
 */
final class ScriptContext {

	Script script;
	/**
	 * Starts one before instruction 0.
	 */
	int pc = -1;
	int[] intLocals;
	String[] stringLocals;
}
