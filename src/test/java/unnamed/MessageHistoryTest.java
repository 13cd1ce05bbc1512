package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** A game message from the server is read back by a script through the message-history ops. */
class MessageHistoryTest {

	@Test
	void scriptReadsTheMessageTheServerSent() {
		PacketBuffer2 packet = new PacketBuffer2(100);
		packet.writeByte(9, (short) 0);
		packet.writeCString("hello there", (byte) 0);
		int length = packet.position;
		// Rewind so the handler reads from the first byte; length is what was written.
		packet.position = 0;
		ServerPackets.handle(27, packet, length);
		int id = ((NameStateList) CurveEvaluator.cacheMap.get(9)).get(0, 0).id;

		// count(9), line 0 of type 9, the message by its id, line 0 of type 8 (none yet)
		Script.cache.put(710, new Script(ScriptVmTest.script(0, 0, 0,
				ScriptVmTest.op(0, 9), ScriptVmTest.op(4300, 0),
				ScriptVmTest.op(0, 9), ScriptVmTest.op(0, 0), ScriptVmTest.op(4301, 0),
				ScriptVmTest.op(0, id), ScriptVmTest.op(4302, 0),
				ScriptVmTest.op(0, 8), ScriptVmTest.op(0, 0), ScriptVmTest.op(4301, 0),
				ScriptVmTest.op(16, 0))), 0);
		ClickEvent event = new ClickEvent();
		event.args = new Object[] {710};
		client.eventQueue.addLast(event);
		ScriptRuntime.runQueuedEvents(0);

		assertArrayEquals(new int[] {1, id, client.cycle, 9, id, client.cycle, 9, -1, 0, -1},
				java.util.Arrays.copyOf(ScriptRuntime.intStack, ScriptRuntime.intStackSize));
		assertArrayEquals(new String[] {"", "hello there", "", "hello there", "", ""},
				java.util.Arrays.copyOf(ScriptRuntime.stringStack, ScriptRuntime.stringStackSize));
		// The stacks are static; emptying them keeps these values out of later tests.
		ScriptRuntime.intStackSize = 0;
		ScriptRuntime.stringStackSize = 0;
	}
}
