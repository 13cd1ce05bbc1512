package unnamed;

public class ChatFilter {

	static boolean isHidden(ScriptState widget, int dummy) {
		return widget.hidden;
	}

	/**
	 * Ops 4100 to 4199, strings (this build's numbering; popped values in push order): 4100 s, i:
	 * push s + i; 4101 s, t: push s + t; 4102 i: push it as text; 4103 s: push its length; 4104 s,
	 * start, end: push the substring; 4105 s: push it in lower case; 4106 s, t: push the index of t
	 * in s, or -1; 4107 s, t: push the sign of comparing s with t.
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		String[] strings = ScriptRuntime.stringStack;
		int[] ints = ScriptRuntime.intStack;
		if (opcode == 4100) {
			// Pops the int and appends it to the top string in place.
			strings[ScriptRuntime.stringStackSize - 1] += ints[--ScriptRuntime.intStackSize];
		} else if (opcode == 4101) {
			String t = strings[--ScriptRuntime.stringStackSize];
			strings[ScriptRuntime.stringStackSize - 1] += t;
		} else if (opcode == 4102) {
			strings[ScriptRuntime.stringStackSize++] = Integer.toString(ints[--ScriptRuntime.intStackSize]);
		} else if (opcode == 4103) {
			ints[ScriptRuntime.intStackSize++] = strings[--ScriptRuntime.stringStackSize].length();
		} else if (opcode == 4104) {
			// Both ints are popped at once; start is the deeper of the two.
			ScriptRuntime.intStackSize -= 2;
			strings[ScriptRuntime.stringStackSize - 1] = strings[ScriptRuntime.stringStackSize - 1]
					.substring(ints[ScriptRuntime.intStackSize], ints[ScriptRuntime.intStackSize + 1]);
		} else if (opcode == 4105) {
			strings[ScriptRuntime.stringStackSize - 1] = strings[ScriptRuntime.stringStackSize - 1].toLowerCase();
		} else if (opcode == 4106 || opcode == 4107) {
			// s is the deeper string and t the top one.
			ScriptRuntime.stringStackSize -= 2;
			String s = strings[ScriptRuntime.stringStackSize];
			String t = strings[ScriptRuntime.stringStackSize + 1];
			// Only the sign of compareTo is pushed, so scripts see -1, 0 or 1.
			ints[ScriptRuntime.intStackSize++] = opcode == 4106 ? s.indexOf(t) : Integer.signum(s.compareTo(t));
		} else {
			// 2 tells the caller this block has no such opcode; 1 means it ran.
			return 2;
		}
		return 1;
	}
}
