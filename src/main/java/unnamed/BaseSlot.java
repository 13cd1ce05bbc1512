package unnamed;

/**
 * One operation of a clan-channel update: read from the packet, then applied to the channel.
 */
public abstract class BaseSlot extends Node {

	abstract void readFrom(PacketBuffer buffer, byte dummy);

	/**
	 * Called after readFrom, using the fields that readFrom filled.
	 */
	abstract void writeTo(ClanChannel channel, int dummy);
}
