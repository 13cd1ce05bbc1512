package unnamed;

/**
 * Clan settings op 9: sets a long attribute. Also decodes Huffman-coded chat text.
 */
public class LongOption extends ConfigEntry {

	final ScriptBlock owner;
	int key;
	long value;

	LongOption(ScriptBlock owner) {
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer buffer, short dummy) {
		// The key comes first, then the long; writeTo passes both on unchanged.
		this.key = buffer.readInt(-353043483);
		this.value = buffer.readLong(0);
	}

	@Override
	void writeTo(RenderWriter writer, byte dummy) {
		writer.setLongAttr(this.key, this.value);
	}

	/**
	 * Reads a smart length, then that many characters Huffman-coded in CP1252; the inverse of
	 * Opcode.writeString.
	 */
	static String readString(PacketBuffer buffer, byte dummy) {
		int length = buffer.readSmart(0);
		// length counts decoded characters, not coded bytes.
		byte[] text = new byte[length];
		// huffmanDecode's result is added to the position, so the buffer moves past the coded
		// bytes it consumed.
		buffer.position += CodecHolder.codec.huffmanDecode(buffer.data, buffer.position, text, 0, length, (byte) 0);
		return ClientStateSender.readCp1252String(text, 0, length, (short) 0);
	}
}
