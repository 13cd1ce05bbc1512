package unnamed;

/**
 * Holds only the shared drag counter.
 */
public class InputState {
	/**
	 * Cycles the current widget drag has lasted; 0 when nothing is dragged.
	 */
	static int dragCycles;
}
