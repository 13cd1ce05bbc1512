package unnamed;

/**
 * Clan settings op 11: sets bits low..high of an int attribute, as PlacementState does for a
 * member's bits.
 */
public class FieldEntry extends ConfigEntry {

	final ScriptBlock owner;
	int key;
	int value;
	int low;
	int high;

	FieldEntry(ScriptBlock owner) {
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer buffer, short dummy) {
		// On the wire: key, then value as ints, then the low and high bit positions as single
		// bytes.
		this.key = buffer.readInt(-353043483);
		this.value = buffer.readInt(-353043483);
		this.low = buffer.readUnsignedByte(953878016);
		this.high = buffer.readUnsignedByte(953878016);
	}

	@Override
	void writeTo(RenderWriter writer, byte dummy) {
		writer.setBitsAttr(this.key, this.value, this.low, this.high, 0);
	}
}
