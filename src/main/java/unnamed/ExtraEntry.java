package unnamed;

/**
 * Clan settings op 13: adds an extra (banned) name; the key and name are read as ScriptOpcode
 * reads a member's.
 */
public class ExtraEntry extends ConfigEntry {

	final ScriptBlock owner;
	long uid = -1L;
	String name;

	ExtraEntry(ScriptBlock owner) {
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer buffer, short dummy) {
		// 255 means no key, and uid stays -1; any other byte starts the eight-byte key, so it is
		// read again.
		if (buffer.readUnsignedByte(953878016) != 255) {
			buffer.position--;
			this.uid = buffer.readLong(0);
		}
		this.name = buffer.readNullableCString((byte) 1);
	}

	@Override
	void writeTo(RenderWriter writer, byte dummy) {
		writer.appendExtra(this.uid, this.name, 0);
	}
}
