package unnamed;

/**
 * Kind of a skeletal animation curve group. TRANSFORM groups drive a bone's nine rotation,
 * translation and scale channels; a READY group marks the animation as usable once loaded.
 */
public class ChannelKind implements Identified {

	static final ChannelKind DEFAULT = new ChannelKind(0, 0);
	static final ChannelKind TRANSFORM = new ChannelKind(1, 9);
	static final ChannelKind KIND_2 = new ChannelKind(2, 6);
	static final ChannelKind KIND_3 = new ChannelKind(3, 6);
	static final ChannelKind READY = new ChannelKind(4, 6);
	static final ChannelKind KIND_5 = new ChannelKind(5, 6);
	final int id;
	/**
	 * Channels per group of this kind: nine for TRANSFORM, six or none for the others.
	 */
	final int slotCount;

	ChannelKind(int id, int slotCount) {
		this.id = id;
		this.slotCount = slotCount;
	}

	/**
	 * The level is the kind's id, 0 to 5.
	 */
	@Override
	public int getLevel(byte dummy) {
		return this.id;
	}

	int getSlotCount(byte dummy) {
		return this.slotCount;
	}
}
