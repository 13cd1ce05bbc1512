package unnamed;

public class ObjectFilter {

	/**
	 * A location shows on the world map when it has a map element or may transform into one.
	 */
	static boolean accepts(SceneManager definition, int dummy) {
		// Either condition is enough. A location with no map element but with transform ids still
		// counts.
		return null != definition.transformIds || definition.mapElementId != -1;
	}

	/**
	 * Closes an open sub-interface: drops its node, unloads its group when asked and redraws the
	 * widget it was opened in (the node key).
	 */
	static final void closeWidget(PooledRequest meta, boolean unload, int dummy) {
		// Read the group before unlink so the node's data is taken while it is still linked.
		int group = meta.sortKeyB;
		meta.unlink();
		// The group is unloaded only when asked and only if the load table exists and marks it
		// loaded.
		if (unload && null != ComponentLoadState.loaded && ComponentLoadState.loaded[group]) {
			ModelTable.components[group] = null;
			ComponentLoadState.loaded[group] = false;
		}
		// The node key holds the id of the widget to redraw.
		WidgetRefresher.invalidate(ModelLoader.findFrame((int) meta.key, (byte) 1), dummy);
	}

	/**
	 * Ops 4000 to 4099, int math (this build's numbering): 4009 pops n and pushes a random number
	 * from 0 to n - 1; 4000 to 4008 pop b and a (a pushed first) and push a + b, a - b, a * b,
	 * a / b, a % b, the smaller, the larger, a & b, a | b.
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		// Random works in place on the top of the stack, so its size is unchanged. Math.random
		// gives 0 up to but not including n.
		if (opcode == 4009) {
			int n = ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1];
			ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1] = (int) (Math.random() * n);
			return 1;
		}
		// Returning 2 hands any other opcode back to the caller unhandled.
		if (opcode > 4008) {
			return 2;
		}
		int a = ScriptRuntime.intStack[ScriptRuntime.intStackSize - 2];
		// b is the top and is popped. a stays below it and is replaced by the result. For example,
		// [7, 3] with 4001 becomes [4].
		int b = ScriptRuntime.intStack[--ScriptRuntime.intStackSize];
		int result;
		switch (opcode) {
			case 4000:
				result = a + b;
				break;
			case 4001:
				result = a - b;
				break;
			case 4002:
				result = a * b;
				break;
			case 4003:
				// Division truncates toward zero, so -7 / 2 gives -3.
				result = a / b;
				break;
			case 4004:
				result = a % b;
				break;
			case 4005:
				result = Math.min(a, b);
				break;
			case 4006:
				result = Math.max(a, b);
				break;
			case 4007:
				result = a & b;
				break;
			default:
				result = a | b;
		}
		ScriptRuntime.intStack[ScriptRuntime.intStackSize - 1] = result;
		return 1;
	}
}
