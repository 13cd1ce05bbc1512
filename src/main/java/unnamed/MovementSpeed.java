package unnamed;

/**
 * Speed of one queued step. SLOW halves and FAST doubles an actor's step; STATIONARY is the id
 * sent when a player's stored speed applies.
 */
public class MovementSpeed implements Identified {

	static final MovementSpeed SLOW = new MovementSpeed((byte) 0);
	static final MovementSpeed NORMAL = new MovementSpeed((byte) 1);
	static final MovementSpeed FAST = new MovementSpeed((byte) 2);
	static final MovementSpeed STATIONARY = new MovementSpeed((byte) -1);
	static PageCache pageCache;
	final byte id;

	MovementSpeed(byte id) {
		this.id = id;
	}

	/**
	 * The byte id widens as signed, so STATIONARY gives -1, not 255.
	 */
	@Override
	public int getLevel(byte dummy) {
		return this.id;
	}
}
