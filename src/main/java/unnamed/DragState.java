package unnamed;

public class DragState {
	static ScriptState draggedObject;
}
