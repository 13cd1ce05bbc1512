/*
 * Holds a slot, offset, length and size hint, read from a buffer in that order and passed together
 * to one RenderWriter.setPackedBits call. slot stays -1 until readFrom runs. Keeps a reference to
 * its owning ScriptBlock.
 */
package unnamed;

public class PlacementState extends ConfigEntry {

	int length;

	int offset;

	public static RenderContext renderer;

	int sizeHint;

	final ScriptBlock outer;

	int slot;

	{
		this.slot = -1;
	}

	@Override
	void writeTo(RenderWriter writer, byte dummy) {
		writer.setPackedBits(this.slot, this.offset, this.length, this.sizeHint, -1265657645);
	}

	@Override
	void readFrom(PacketBuffer buffer, short dummy) {
		// Consumes 2 + 4 + 1 + 1 = 8 bytes: an unsigned short, an int and two unsigned bytes.
		this.slot = buffer.readUnsignedShort(354017677);
		this.offset = buffer.readInt(-353043483);
		this.length = buffer.readUnsignedByte(953878016);
		this.sizeHint = buffer.readUnsignedByte(953878016);
	}

	PlacementState(ScriptBlock outer) {
		this.outer = outer;
	}
}
