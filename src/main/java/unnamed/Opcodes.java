package unnamed;

/**
 * Copy of one player's entries in the client's per-player tables (Dispatcher.setPlayerInfo).
 */
public class Opcodes {
	/**
	 * Fields hold Java defaults (false, 0, null) until copied in.
	 */
	boolean flagA;
	boolean flagB;
	int offsetA;
	int countA;
	int countB;
	String labelA;
	String labelB;
}
