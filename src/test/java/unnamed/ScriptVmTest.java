package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * Two events run one script from the queue: it calls a second script (a * b + 1), branches on the
 * result, builds a string with a string op and posts it as a chat message through op 3100.
 */
class ScriptVmTest {

	/** A script file in the layout Script's constructor reads; each op is {opcode, operand}. */
	static byte[] script(int intLocals, int intArgs, int stringArgs, Object[]... ops) {
		// The header writes stringArgs twice, so string locals always get the same count as string
		// arguments.
		PacketBuffer buf = new PacketBuffer(new byte[500]);
		for (int value : new int[] {intLocals, stringArgs, intArgs, stringArgs, ops.length}) {
			buf.writeShort(value, (byte) 0);
		}
		for (Object[] op : ops) {
			buf.writeShort((Integer) op[0], (byte) 0);
			if (op[1] instanceof String) {
				buf.writeCString((String) op[1], (byte) 0);
			} else {
				buf.writeInt((Integer) op[1], 0);
			}
		}
		buf.writeByte(0, (short) 0);
		return Arrays.copyOf(buf.data, buf.position);
	}

	static Object[] op(int opcode, Object operand) {
		return new Object[] {opcode, operand};
	}

	static String chat(int mouseX, int b) {
		ClickEvent event = new ClickEvent();
		event.mouseX = mouseX;
		event.label = "!";
		// args[0] picks script 700. The assertions expect the placeholder at args[1] to become
		// mouseX and "event_label" to become label, since the result is mouseX * b + 1 and the
		// text ends in '!'.
		event.args = new Object[] {700, Integer.MIN_VALUE + 1, b, "event_label"};
		client.eventQueue.addLast(event);
		ScriptRuntime.runQueuedEvents(0);
		assertEquals(1, ScriptRuntime.intStackSize);
		// For chat(6, 10): 6 * 10 + 1 = 61, left as script 700's return value.
		assertEquals(mouseX * b + 1, ScriptRuntime.intStack[0]);
		ScriptRuntime.intStackSize = 0;
		// Chat list 0 keeps its newest message at index 0.
		return ((NameStateList) CurveEvaluator.cacheMap.get(0)).get(0, 0).extraName;
	}

	@Test
	void eventScriptDoesMathBranchesBuildsTextAndPostsChat() {
		// Script 701 multiplies its two int arguments and adds 1.
		Script.cache.put(701, new Script(script(2, 2, 0, op(9, 0), op(9, 1), op(4002, 0), op(0, 1), op(4000, 0),
				op(16, 0))), 0);
		// Script 700 keeps 701's result in int local 2. Op 5 jumps over the next two ops to
		// "small:" for 7 but not for 61, which falls through to "big:" and a jump over "small:".
		Script.cache.put(700, new Script(script(3, 2, 1,
				op(9, 0), op(9, 1), op(15, 701), op(10, 2),
				op(9, 2), op(0, 50), op(5, 2),
				op(1, "big:"), op(2, 1),
				op(1, "small:"),
				op(9, 2), op(4100, 0), op(11, 0), op(4101, 0), op(3100, 0),
				op(9, 2), op(16, 0))), 0);
		assertEquals("big:61!", chat(6, 10));
		assertEquals("small:7!", chat(2, 3));
		assertTrue(client.eventQueue.isEmpty());
	}

	@Test
	void optionZeroPushesEmptyTextAndNoMapAreaPushesOneInt() {
		ScriptState button = new ScriptState();
		button.layerBase = 1 << 16;
		button.options = new String[] {"Open"};
		ScriptState[][] components = ModelTable.components;
		DynamicObjects map = RadixParser.sortKey;
		// Component id 1 << 16 is interface 1, child 0, so it finds the button here.
		ModelTable.components = new ScriptState[][] {null, {button}};
		RadixParser.sortKey = new DynamicObjects();
		// Option 0 of the event's component (1801) and of component 1:0 (2801), then the packed
		// map tile (6618) of tile 0 with no world-map area on show.
		Script.cache.put(702, new Script(script(0, 0, 0, op(0, 0), op(1801, 1), op(0, 0), op(0, 1 << 16),
				op(2801, 0), op(0, 0), op(6618, 0), op(16, 0))), 0);
		ClickEvent event = new ClickEvent();
		event.source = button;
		event.args = new Object[] {702};
		client.eventQueue.addLast(event);
		try {
			ScriptRuntime.runQueuedEvents(0);
			assertEquals(2, ScriptRuntime.stringStackSize);
			// Option 0 still gives "" although options[0] is "Open".
			assertEquals("", ScriptRuntime.stringStack[0]);
			assertEquals("", ScriptRuntime.stringStack[1]);
			assertEquals(1, ScriptRuntime.intStackSize);
			assertEquals(-1, ScriptRuntime.intStack[0]);
		} finally {
			// These are statics, so other tests would see the replaced table and map without this.
			ModelTable.components = components;
			RadixParser.sortKey = map;
			ScriptRuntime.intStackSize = 0;
			ScriptRuntime.stringStackSize = 0;
		}
	}
}
