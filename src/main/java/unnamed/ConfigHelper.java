package unnamed;

import java.io.File;

public class ConfigHelper {

	/**
	 * Preferences file, set once by BitmaskState.setFileAndCheck.
	 */
	static File file;
	static boolean fileReady = false;

	/**
	 * Pushes the three integer parameters of a web-content widget, or three -1s when it has none.
	 */
	static int handleConfigOp(ScriptState state, int dummy) {
		int[] values = state.getRemoteIntValues(-1394707617);
		for (int index = 0; index < 3; ++index) {
			// Exactly three values are pushed either way, so the stack grows by three whether or
			// not the widget has any.
			ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = null != values ? values[index] : -1;
		}
		return 1;
	}
}
