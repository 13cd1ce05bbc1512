/*
 * Base type for config entries that read themselves from a packet buffer and write to a render
 * writer, plus two static helpers. packPosition folds three coordinates into one int and makes z
 * coarser as y rises. executeOp pops a hook signature, its arguments and optional trigger ints off
 * the shared script stacks. It stores them on a widget state chosen by opcode range and flag, then
 * calls setHook and marks the state's scripts changed.
 */
package unnamed;

public abstract class ConfigEntry extends Node {

	/**
	 * Each threshold that y passes halves z again, so above 243 z is divided by 16 before the /32
	 * step. Example x=8, z=64, y=200: z becomes 32 then 16, giving (0 << 7) + (2 << 10) + 100 =
	 * 2148.
	 */
	static final int packPosition(int x, int z, int y, byte unused) {
		if (y > 179) {
			z /= 2;
		}
		if (y > 192) {
			z /= 2;
		}
		if (y > 217) {
			z /= 2;
		}
		if (y > 243) {
			z /= 2;
		}
		return (z / 32 << 7) + (x / 4 << 10) + y / 2;
	}

	abstract void writeTo(RenderWriter writer, byte unused);

	abstract void readFrom(PacketBuffer buffer, short unused);

	static int executeOp(int opcode, ScriptContext context, boolean useCurrent, int unused) {
		ScriptState state;
		// Opcodes from 2000 up act as the hook 1000 lower on a widget whose id is popped first, so
		// 2407 acts as 1407 on that widget. Below 2000 the flag picks the current script's state
		// or the pending widget.
		if (opcode >= 2000) {
			opcode -= 1000;
			int widgetId = ScriptRuntime.intStack[--Frame2.intStackSize];
			state = ModelLoader.findFrame(widgetId, (byte) 13);
		} else if (useCurrent) {
			state = ScriptRuntime.currentScript;
		} else {
			state = Precedence.pendingWidget;
		}
		String signature = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
		int[] triggers = (int[]) null;
		// A trailing 'Y' means a counted list of ints precedes the arguments.
		if (signature.length() > 0 && signature.charAt(signature.length() - 1) == 89) {
			int count = ScriptRuntime.intStack[--Frame2.intStackSize];
			if (count > 0) {
				triggers = new int[count];
				// Ints come off the top of the stack, so the last one pushed lands at the end of
				// triggers.
				while (count-- > 0) {
					triggers[count] = ScriptRuntime.intStack[--Frame2.intStackSize];
				}
			}
			signature = signature.substring(0, signature.length() - 1);
		}
		Object[] args = new Object[signature.length() + 1];
		// Arguments are filled from the end for the same reason; an 's' (115) in the signature
		// pops a string, and any other letter pops an int.
		for (int k = args.length - 1; k >= 1; --k) {
			if (signature.charAt(k - 1) == 115) {
				args[k] = ScriptRuntime.stringStack[--ScriptRuntime.stringStackSize];
			} else {
				args[k] = new Integer(ScriptRuntime.intStack[--Frame2.intStackSize]);
			}
		}
		int primaryArg = ScriptRuntime.intStack[--Frame2.intStackSize];
		// A primary argument of -1 stores null rather than an argument array, so the chosen hook
		// field is emptied.
		if (primaryArg != -1) {
			args[0] = new Integer(primaryArg);
		} else {
			args = null;
		}
		if (opcode == 1400) {
			state.script1400 = args;
		} else if (opcode == 1401) {
			state.script1401 = args;
		} else if (opcode == 1402) {
			state.script1402 = args;
		} else if (opcode == 1403) {
			state.script1403 = args;
		} else if (opcode == 1404) {
			state.script1404 = args;
		} else if (opcode == 1405) {
			state.script1405 = args;
		} else if (opcode == 1406) {
			state.script1406 = args;
		} else if (opcode == 1407) {
			state.onVarTransmit = args;
			state.varTransmitTriggers = triggers;
		} else if (opcode == 1408) {
			state.script1408 = args;
		} else if (opcode == 1409) {
			state.script1409 = args;
		} else if (opcode == 1410) {
			state.script1410 = args;
		} else if (opcode == 1411) {
			state.script1411 = args;
		} else if (opcode == 1412) {
			state.script1412 = args;
		} else if (opcode == 1414) {
			state.onInvTransmit = args;
			state.invTransmitTriggers = triggers;
		} else if (opcode == 1415) {
			state.onStatTransmit = args;
			state.statTransmitTriggers = triggers;
		} else if (opcode == 1416) {
			state.script1416 = args;
		} else if (opcode == 1417) {
			state.script1417 = args;
		} else if (opcode == 1418) {
			state.script1418 = args;
		} else if (opcode == 1419) {
			state.script1419 = args;
		} else if (opcode == 1420) {
			state.script1420 = args;
		} else if (opcode == 1421) {
			state.script1421 = args;
		} else if (opcode == 1422) {
			state.script1422 = args;
		} else if (opcode == 1423) {
			state.script1423 = args;
		} else if (opcode == 1424) {
			state.script1424 = args;
		} else if (opcode == 1425) {
			state.script1425 = args;
		} else if (opcode == 1426) {
			state.script1426 = args;
		} else if (opcode == 1427) {
			state.script1427 = args;
		} else if (opcode == 1428) {
			state.script1428 = args;
		} else if (opcode == 1429) {
			state.script1429 = args;
		} else if (opcode == 1430) {
			state.script1430 = args;
		} else if (opcode == 1431) {
			state.script1431 = args;
		} else if (opcode == 1434) {
			state.script1434 = args;
		} else if (opcode == 1435) {
			state.script1435 = args;
		} else {
			// Unlisted opcodes such as 1413 or 1432 return 2 with nothing stored, although the
			// signature and arguments have already been popped.
			if (opcode < 1436 || opcode > 1439) {
				return 2;
			}
			ScriptSlot slot = state.getTextField(1351232478);
			// Without a text field the arguments are dropped, but setHook and the changed flag
			// below still run.
			if (null != slot) {
				if (opcode == 1436) {
					slot.primaryArgs = args;
				} else if (opcode == 1437) {
					slot.secondaryArgs = args;
				} else if (opcode == 1438) {
					slot.script1438 = args;
				} else if (opcode == 1439) {
					slot.script1439 = args;
				}
			}
		}
		state.setHook(opcode, args, 0);
		state.scriptsChanged = true;
		return 1;
	}

	ConfigEntry() {
	}
}
