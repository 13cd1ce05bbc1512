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
		if (client.tempCount >= 50 || ClientUi.settings.getColorC(-1677646433) == 0) {
			return;
		}
		if (null != definition.params && definition.params.containsKey(frame)) {
			ThreadCount.enqueue((Integer) definition.params.get(frame), x, y, -933528912);
		}
	}

	// No script op in 4300 to 5099 is handled here.
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}
}
