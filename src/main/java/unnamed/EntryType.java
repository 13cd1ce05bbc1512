package unnamed;

/**
 * The kind of a public chat message's sender, sent as an id with each message: prefixId is the
 * chat icon put before the name (-1 for none).
 */
public class EntryType implements Identified {

	/**
	 * Each id is one more than its prefixId, so type 0 is the only one without a chat icon.
	 */
	static final EntryType FIRST = new EntryType(0, -1);
	static final EntryType SECOND = new EntryType(1, 0);
	static final EntryType THIRD = new EntryType(2, 1);
	static final EntryType FOURTH = new EntryType(3, 2);
	static final EntryType FIFTH = new EntryType(4, 3);
	static final EntryType SIXTH = new EntryType(5, 4);
	static final EntryType SEVENTH = new EntryType(6, 5);
	static final EntryType EIGHTH = new EntryType(7, 6);
	static final EntryType NINTH = new EntryType(8, 7);
	static final EntryType TENTH = new EntryType(9, 8);
	static final EntryType ELEVENTH = new EntryType(10, 9);
	static final EntryType TWELFTH = new EntryType(11, 10);
	static final EntryType THIRTEENTH = new EntryType(12, 11);
	static final EntryType FOURTEENTH = new EntryType(13, 12);
	static final EntryType FIFTEENTH = new EntryType(14, 13);
	static final EntryType SIXTEENTH = new EntryType(15, 14);
	static final EntryType SEVENTEENTH = new EntryType(16, 15);

	final int id;
	final int prefixId;
	// Messages from these senders can be ignored and filtered.
	final boolean enabled = true;
	// Messages from these senders are logged as type 1 (or 91) instead of 2 (or 90).
	final boolean inverted = false;

	EntryType(int id, int prefixId) {
		this.id = id;
		this.prefixId = prefixId;
	}

	/**
	 * Returns the id sent with the message, not the icon.
	 */
	@Override
	public int getLevel(byte dummy) {
		return this.id;
	}
}
