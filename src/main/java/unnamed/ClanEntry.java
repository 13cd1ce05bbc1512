package unnamed;

/**
 * A friends-list entry; the two flags come with each friend record.
 */
public class ClanEntry extends Countdown {

	boolean highFlag;
	boolean lowFlag;
}
