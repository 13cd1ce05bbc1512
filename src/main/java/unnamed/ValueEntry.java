/*
 * Reads the key and then the value with readInt, in that order, and writes the pair to the target
 * as an int attribute under that key.
 */
package unnamed;

/**
 * Clan settings op 8: sets an int attribute.
 */
public class ValueEntry extends ConfigEntry {

	final ScriptBlock owner;
	int key;
	int value;

	ValueEntry(ScriptBlock owner) {
		this.owner = owner;
	}

	@Override
	void readFrom(PacketBuffer buffer, short dummy) {
		this.key = buffer.readInt(-353043483);
		this.value = buffer.readInt(-353043483);
	}

	@Override
	void writeTo(RenderWriter writer, byte dummy) {
		writer.setIntAttr(this.key, this.value, 0);
	}
}
