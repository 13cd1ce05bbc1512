/*
 * Three shared constants, each pairing a public code with a value that getLevel returns, built
 * through a package-private constructor.
 */
package unnamed;

public class Tier implements Identified {

	public final int code;
	
	final int value;

	public static final Tier ZERO = new Tier(0, 0);
	static final Tier ONE;
	static final Tier TWO;

	static {
		ONE = new Tier(1, 1);
		TWO = new Tier(2, 2);
	}

	Tier(int code, int value) {
		this.code = code;
		this.value = value;
	}
	
	@Override
	public int getLevel(byte ignored) {
		return value;
	}
}
