package unnamed;

public class DragState {
	static ScriptState draggedObject;
	/** The dragged item's slot, and where the press that began the drag was. */
	static int slot;
	static int x;
	static int y;
	/** The grid let go of on the last cycle, whose drop the next cycle resolves; null for none. */
	static ScriptState dropped;
}
