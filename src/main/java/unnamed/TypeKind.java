/*
 * Three fixed constants, each pairing an id with a value. getLevel returns the value rather than
 * the id, so ALPHA, BETA and GAMMA give 0, 1 and 2.
 */
package unnamed;

public class TypeKind implements Identified {
	@Override
	public int getLevel(byte arg) {
		return value;
	}
	static final TypeKind BETA;
	final int value;
	public final int id;
	final static TypeKind ALPHA = new TypeKind(1, 0);
	static int counter;
	TypeKind(int id, int value) {
		this.id = id;
        this.value = value;
	}
	static final TypeKind GAMMA;
	static String label;
	 static {
		BETA = new TypeKind(2, 1);
		GAMMA = new TypeKind(0, 2);
	}
	
}
