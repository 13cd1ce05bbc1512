package unnamed;

public class ScriptActions {

	/**
	 * Sets the flag of member index in the clan settings record at slot of client.writers.
	 */
	static void setEntryFlag(int slot, int index, boolean enabled, int dummy) {
		RenderWriter writer = client.writers[slot];
		// An empty slot drops the change without error.
		if (writer != null) {
			writer.setEnabledFlag(index, enabled, (byte) 0);
		}
	}

	/**
	 * Takes member index out of the clan settings record at slot of client.writers.
	 */
	static void updateEntry(int slot, int index, int dummy) {
		RenderWriter writer = client.writers[slot];
		// Nothing happens when the slot holds no record.
		if (writer != null) {
			writer.removeEntry(index, 0);
		}
	}
}
