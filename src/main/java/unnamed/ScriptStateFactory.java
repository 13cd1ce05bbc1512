package unnamed;

public class ScriptStateFactory {

	/**
	 * A dynamic child of parent at childIndex, as script op 100 makes one. bounds holds x, y, width
	 * and height as fractions of the parent's size; they are added to the raw values in 1/16384ths
	 * of the parent (size mode 2, position mode 3).
	 */
	static ScriptState create(int type, ScriptState parent, int childIndex, int x, int y, int width, int height,
			float[] bounds, int dummy) {
		ScriptState child = new ScriptState();
		child.type = type;
		// parentId and layerBase both take the parent's layerBase.
		child.parentId = child.layerBase = parent.layerBase;
		child.childIndex = childIndex;
		child.fromV2Format = true;
		child.eventFlagA = 2;
		child.eventFlagB = 2;
		child.eventFlagC = 3;
		child.eventFlagD = 3;
		// The cast truncates toward zero: bounds[0] = 0.5 and x = 10 give shiftX 8202; a width
		// fraction of 0.25 adds 4096.
		child.shiftX = x + (int) (bounds[0] * 16384.0F);
		child.shiftY = y + (int) (bounds[1] * 16384.0F);
		child.cols = width + (int) (bounds[2] * 16384.0F);
		child.rows = height + (int) (bounds[3] * 16384.0F);
		return child;
	}
}
