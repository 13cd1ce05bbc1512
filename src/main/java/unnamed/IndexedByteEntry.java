/*
 * Config entry that carries an unsigned short index and a byte, read from a packet buffer and
 * emitted as a tag; it also creates seeded SecureRandom instances.
 */
package unnamed;

import java.security.SecureRandom;

public class IndexedByteEntry extends ConfigEntry {

	@Override
	void writeTo(RenderWriter renderWriter, byte unused) {
		renderWriter.setTag(index, value, 1312856804);
	}

	@Override
	void readFrom(PacketBuffer buffer, short unused) {
		this.index = buffer.readUnsignedShort(499427014);
		this.value = buffer.readByte(-65041359);
	}

	IndexedByteEntry(ScriptBlock owner) {
		this.owner = owner;
	}

	static SecureRandom createSecureRandom(int unused) {
		SecureRandom random = new SecureRandom();
		// Makes the generator seed itself now rather than on its first later use.
		random.nextInt();
		return random;
	}

	final ScriptBlock owner;
	int index = -1;
	static int instanceCount;
	byte value;
}
