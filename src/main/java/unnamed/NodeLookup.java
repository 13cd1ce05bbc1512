package unnamed;

public class NodeLookup {

	/**
	 * The widget with this packed id, or its dynamic child at childIndex when that is not -1; null
	 * when either is missing.
	 */
	static ScriptState getComponent(int id, int childIndex, int dummy) {
		ScriptState widget = ModelLoader.findFrame(id, (byte) 1);
		// -1 asks for the widget itself; a missing widget gives null either way.
		if (childIndex == -1 || null == widget) {
			return widget;
		}
		// A child index out of range gives null rather than an exception.
		if (null == widget.children || childIndex < 0 || childIndex >= widget.children.length) {
			return null;
		}
		return widget.children[childIndex];
	}
}
