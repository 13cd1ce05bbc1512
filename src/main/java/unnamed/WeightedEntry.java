package unnamed;

/**
 * Clan settings op 3: adds a member as ScriptOpcode does, with the weight that follows it.
 */
public class WeightedEntry extends ConfigEntry {

	final ScriptBlock owner;
	long uid = -1L;
	String name;
	int weight;

	WeightedEntry(ScriptBlock owner) {
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer buffer, short dummy) {
		// A first byte of 255 means no uid, which then stays -1; any other byte is put back and
		// read as the uid's first byte.
		if (buffer.readUnsignedByte(953878016) != 255) {
			buffer.position--;
			this.uid = buffer.readLong(0);
		}
		this.name = buffer.readNullableCString((byte) 1);
		this.weight = buffer.readUnsignedShort(0);
	}

	@Override
	void writeTo(RenderWriter writer, byte dummy) {
		writer.appendEntry(this.uid, this.name, this.weight, (byte) 0);
	}
}
