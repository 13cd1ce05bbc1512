package unnamed;

/**
 * Groups of location shape types: 10 and 11 are scenery objects, 22 ground decorations.
 */
public class ShapeGroups {

	/**
	 * The second argument is never read.
	 */
	static boolean isScenery(int type, int dummy) {
		return type == 10 || type == 11;
	}

	static boolean isDecoration(int type, int dummy) {
		return type == 22;
	}
}
