package unnamed;

/**
 * Data source handed to the page caches (StoreHolder.store); statics: the world list's left
 * arrow and the sound of a skeletal sequence frame.
 */
public class Source {

	static Sprite leftArrow;

	/**
	 * Queues the sound a skeletal sequence has at this frame, as SoundLoader.drawSlot does for
	 * frame-based ones.
	 */
	static void applyFrame(ObjectDefinition definition, int frame, int x, int y, int dummy) {
		// Nothing is queued once client.tempCount reaches 50 or the setting reads 0.
		if (client.tempCount >= 50 || ClientUi.settings.getColorC(-1677646433) == 0) {
			return;
		}
		// Frames with no entry in params play nothing.
		if (null != definition.params && definition.params.containsKey(frame)) {
			ThreadCount.enqueue((Integer) definition.params.get(frame), x, y, -933528912);
		}
	}

	/**
	 * Ops 4300 to 4303, the message history (popped values in push order): 4300 type: push its
	 * message count; 4301 type, line (0 the newest): push that message's id, cycle and type, then
	 * its sender and text (-1, 0, -1, "", "" for none); 4302 id: the same for the message with that
	 * id; 4303: push every message as "sender:text" lines.
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		String[] strings = ScriptRuntime.stringStack;
		int[] ints = ScriptRuntime.intStack;
		if (opcode == 4300) {
			// Replaces the popped type in place with the count, so the stack depth stays the same.
			ints[ScriptRuntime.intStackSize - 1] = Projectile.getVarValue(ints[ScriptRuntime.intStackSize - 1], (byte) 0);
		} else if (opcode == 4301 || opcode == 4302) {
			PlayerNameState message;
			if (opcode == 4301) {
				// Pops two values: type from the lower slot, line from the one above it.
				ScriptRuntime.intStackSize -= 2;
				message = PlayerNameState.getById(ints[ScriptRuntime.intStackSize], ints[ScriptRuntime.intStackSize + 1], (byte) 0);
			} else {
				// 4302 pops only the id.
				message = SessionStub.getCachedObject(ints[--ScriptRuntime.intStackSize], (byte) 0);
			}
			// Three ints and two strings are pushed whether or not a message was found, so callers
			// can always pop the same amount.
			ints[ScriptRuntime.intStackSize++] = message == null ? -1 : message.id;
			ints[ScriptRuntime.intStackSize++] = message == null ? 0 : message.createdCycle;
			ints[ScriptRuntime.intStackSize++] = message == null ? -1 : message.worldId;
			// A found message with a null sender still pushes an empty string.
			strings[ScriptRuntime.stringStackSize++] = message == null || message.displayName == null ? "" : message.displayName;
			strings[ScriptRuntime.stringStackSize++] = message == null ? "" : message.extraName;
		} else if (opcode == 4303) {
			strings[ScriptRuntime.stringStackSize++] = PathBuffers.buildNameList(0);
		} else {
			// 2 tells the caller this opcode is not one of these; 1 means handled.
			return 2;
		}
		return 1;
	}
}
