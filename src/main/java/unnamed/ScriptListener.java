package unnamed;

/**
 * Text-input listener of an editable widget; posts the widget's hook as a script event.
 */
public interface ScriptListener {
	/**
	 * The interface gives opaque no meaning; each implementation decides.
	 */
	void sendCacheRequest(int opaque);
}
