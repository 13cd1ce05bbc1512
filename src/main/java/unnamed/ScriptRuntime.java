package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shared script interpreter state. The stacks are fixed at 1000 entries, and pushes do no bounds
 * checks.
 */
public class ScriptRuntime {

	static Calendar calendar = Calendar.getInstance();
	static int[] scratchInts;
	static int[] scratch = new int[5];
	static final String[] monthNames = new String[] { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
			"Oct", "Nov", "Dec" };
	static boolean flagActive = false;
	static boolean flagSet = false;
	static int scriptCount = 0;
	static final double logOfTwo = Math.log(2.0D);

	static ScriptContext[] scriptBlocks = new ScriptContext[50];
	/**
	 * Holds plain objects without a type parameter, so callers must cast what they read out.
	 */
	static ArrayList pendingScripts = new ArrayList();
	static int[] intStack = new int[1000];
	static String[] stringStack = new String[1000];
	static int intStackSize = 0;
	static int stringStackSize = 0;
	static int[][] scriptCache = new int[5][5000];

	static ScriptState currentScript;

	/**
	 * Runs the queued script events: release and leave events (client.secondaryQueue), then
	 * client.eventQueue, then timers (client.menuQueue). Called once a logic cycle, after
	 * Precedence.drawWidgets has queued the cycle's events.
	 */
	static void runQueuedEvents(int dummy) {
		NodeList[] queues = new NodeList[] {client.secondaryQueue, client.eventQueue, client.menuQueue};
		for (int i = 0; i < queues.length; ++i) {
			for (ClickEvent event; null != (event = (ClickEvent) queues[i].pollFirst());) {
				run(event, dummy);
			}
		}
	}

	/**
	 * Runs an event's script: args[0] is the script id, the rest its int and string arguments.
	 * This build's choice of markers: an int argument Integer.MIN_VALUE + k stands for the event's
	 * mouseX (k = 1), mouseY (2), widget id (3), index (4), widget child index (5), widgetId (6),
	 * childIndex (7), keyCode (8) or keyChar (9), and the string "event_label" for its label. The
	 * event's widget becomes currentScript. A failing script is reported and ends alone.
	 */
	static void run(ClickEvent event, int dummy) {
		ScriptState widget = null != event.source ? event.source : event.listener;
		try {
			Script script = Script.load((Integer) event.args[0], dummy);
			if (null == script) {
				return;
			}
			intStackSize = 0;
			stringStackSize = 0;
			scriptCount = 0;
			currentScript = widget;
			int[] fields = new int[] {event.mouseX, event.mouseY, null == widget ? -1 : widget.layerBase, event.index,
					null == widget ? -1 : widget.childIndex, event.widgetId, event.childIndex, event.keyCode, event.keyChar};
			for (int i = 1; i < event.args.length; ++i) {
				if (event.args[i] instanceof String) {
					stringStack[stringStackSize++] = "event_label".equals(event.args[i]) ? event.label : (String) event.args[i];
				} else {
					int value = (Integer) event.args[i];
					intStack[intStackSize++] = value > Integer.MIN_VALUE && value <= Integer.MIN_VALUE + 9
							? fields[value - Integer.MIN_VALUE - 1] : value;
				}
			}
			execute(script, dummy);
		} catch (RuntimeException e) {
			SceneUtil.reportError("script " + event.args[0], e, (byte) 0);
		}
	}

	/**
	 * Runs script with its arguments taken from the stacks until it returns. This build's numbering
	 * of the core ops: 0 push int operand, 1 push string operand, 2 jump by operand; 3 to 8 pop b
	 * and a (a pushed first) and jump when a != b, a == b, a < b, a > b, a <= b, a >= b; 9 push
	 * and 10 pop int local, 11 push and 12 pop string local (operand = index); 13 drop an int, 14
	 * a string; 15 gosub script (operand = id); 16 return; 17 switch on a popped int (operand =
	 * table); 18 push and 19 pop a client variable's int, 20 push and 21 pop its string (operand = the
	 * variable, kept in HttpMethod.cacheLoader). Ops from 100 up go to Dispatcher.dispatchById, with operand 1 choosing currentScript
	 * over Precedence.pendingWidget.
	 */
	static void execute(Script script, int dummy) {
		ScriptContext frame = enter(script, dummy);
		for (;;) {
			int pc = ++frame.pc;
			int op = frame.script.opcodes[pc];
			int operand = frame.script.intOperands[pc];
			if (op >= 3 && op <= 8) {
				intStackSize -= 2;
				int a = intStack[intStackSize];
				int b = intStack[intStackSize + 1];
				boolean[] taken = new boolean[] {a != b, a == b, a < b, a > b, a <= b, a >= b};
				if (taken[op - 3]) {
					frame.pc += operand;
				}
				continue;
			}
			switch (op) {
				case 0:
					intStack[intStackSize++] = operand;
					break;
				case 1:
					stringStack[stringStackSize++] = frame.script.stringOperands[pc];
					break;
				case 2:
					frame.pc += operand;
					break;
				case 9:
					intStack[intStackSize++] = frame.intLocals[operand];
					break;
				case 10:
					frame.intLocals[operand] = intStack[--intStackSize];
					break;
				case 11:
					stringStack[stringStackSize++] = frame.stringLocals[operand];
					break;
				case 12:
					frame.stringLocals[operand] = stringStack[--stringStackSize];
					break;
				case 13:
					--intStackSize;
					break;
				case 14:
					--stringStackSize;
					break;
				case 15:
					scriptBlocks[scriptCount++] = frame;
					frame = enter(Script.load(operand, dummy), dummy);
					break;
				case 16:
					if (scriptCount == 0) {
						return;
					}
					frame = scriptBlocks[--scriptCount];
					break;
				case 18:
					intStack[intStackSize++] = HttpMethod.cacheLoader.getInt(operand, dummy);
					break;
				case 19:
					HttpMethod.cacheLoader.putInt(operand, intStack[--intStackSize], dummy);
					break;
				case 20:
					stringStack[stringStackSize++] = HttpMethod.cacheLoader.getString(operand, (byte) 0);
					break;
				case 21:
					HttpMethod.cacheLoader.putString(operand, stringStack[--stringStackSize], dummy);
					break;
				case 17:
					Integer jump = (Integer) frame.script.switches[operand].get(intStack[--intStackSize]);
					if (null != jump) {
						frame.pc += jump;
					}
					break;
				default:
					if (Dispatcher.dispatchById(op, frame, operand == 1, dummy) == 2) {
						throw new IllegalStateException("script op " + op);
					}
			}
		}
	}

	/**
	 * A new frame for script, its arguments popped from the stacks into its first locals.
	 */
	static ScriptContext enter(Script script, int dummy) {
		ScriptContext frame = new ScriptContext();
		frame.script = script;
		frame.intLocals = new int[script.intLocalCount];
		frame.stringLocals = new String[script.stringLocalCount];
		intStackSize -= script.intArgCount;
		System.arraycopy(intStack, intStackSize, frame.intLocals, 0, script.intArgCount);
		stringStackSize -= script.stringArgCount;
		System.arraycopy(stringStack, stringStackSize, frame.stringLocals, 0, script.stringArgCount);
		return frame;
	}
}
