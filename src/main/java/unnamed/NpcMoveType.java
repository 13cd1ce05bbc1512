/*
 * Defines a few numbered constants plus a 32-slot table that maps an index to its constant; the
 * static initializer fills it from the array GameCanvas.getOrientations returns, so each element's
 * index must lie in 0 to 31.
 */
package unnamed;

public class NpcMoveType implements Enumerated {

	public static final NpcMoveType slot18;
	public static final NpcMoveType slot16;
	static final NpcMoveType slot15;
	public static final NpcMoveType slot19;
	public static final NpcMoveType slot14 = new NpcMoveType(14, 0);
	public final int index;
	static final NpcMoveType[] byIndex;
	static final NpcMoveType slot27;

	static {
		slot15 = new NpcMoveType(15, 4);
		slot16 = new NpcMoveType(16, -2);
		slot18 = new NpcMoveType(18, -2);
		slot19 = new NpcMoveType(19, -2);
		slot27 = new NpcMoveType(27, 0);
		byIndex = new NpcMoveType[32];
		NpcMoveType[] values = (GameCanvas.getOrientations((byte) -68));
		for (int i = 0; i < values.length; i++) {
			byIndex[values[i].index] = values[i];
		}
	}

	NpcMoveType(int index, int value) {
		this.index = index;
	}
}
