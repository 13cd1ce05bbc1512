package unnamed;

/**
 * Text-input parts of an editable widget (type 12) and the hooks scripts set on it (ops 1436 to
 * 1439).
 */
public class ScriptSlot {
	// The flames drawn beside the login screen.
	static final Flames flames = new Flames();

	/**
	 * Made with the slot and final, so these three are never null.
	 */
	final TextEditor editor = new TextEditor();
	final KeyFilter keyFilter = new KeyFilter();
	final TextFieldState state = new TextFieldState();
	/**
	 * Posted by the ClientStateSender listener.
	 */
	Object[] primaryArgs;
	/**
	 * Posted by the CacheClearer listener.
	 */
	Object[] secondaryArgs;
	/**
	 * Both hook arrays start null.
	 */
	Object[] script1438;
	Object[] script1439;
}
