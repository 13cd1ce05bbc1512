package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

public class ReflectionRequests {

	// Reflection-check requests (MemberRefTable) decoded by MemberRefSlot.loadMemberRefs.
	static NodeList queue = new NodeList();

	/**
	 * Answers each queued check in one packet (client kind 69, size -2, its length as a short first):
	 * the check's id, then per entry the result code and, for 0, what the kind yields as a tag and a
	 * value: 0 nothing (kind 1 sets a field to its int), 1 a number as a long (kind 0 a field's value,
	 * kinds 2 and 4 the modifiers, kind 3 a method's return), 2 anything else as text. A checksum of
	 * it all ends the packet.
	 */
	static void answer(int dummy) {
		// Drains the whole queue; each check gets its own packet, which is sent before the next
		// check is built.
		for (MemberRefTable check; (check = (MemberRefTable) ReflectionRequests.queue.pollFirst()) != null;) {
			Packet packet = Renderable.newPacket(ItemSlotType.slot69, client.packetWriter.cipher, 0);
			PacketBuffer buffer = packet.buffer;
			// Placeholder for the length, patched once the body size is known.
			buffer.writeShort(0, (byte) 0);
			int start = buffer.position;
			buffer.writeInt(check.id, 0);
			for (int entry = 0; entry < check.count; entry++) {
				int result = check.results[entry];
				Object value = null;
				// Only entries that resolved (result 0) are touched; any other code is sent as it
				// is, with no value after it.
				if (result == 0) {
					// Catch order matters: the specific exceptions must come before Exception and
					// Throwable, or every failure would report -4.
					try {
						int kind = check.memberTypes[entry];
						if (kind == 0) {
							value = check.fields[entry].get(null);
						} else if (kind == 1) {
							check.fields[entry].setInt(null, check.intValues[entry]);
						} else if (kind == 2) {
							value = check.fields[entry].getModifiers();
						} else if (kind == 3) {
							Object[] arguments = new Object[check.arguments[entry].length];
							for (int p = 0; p < arguments.length; p++) {
								ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(check.arguments[entry][p]));
								arguments[p] = in.readObject();
							}
							value = check.methods[entry].invoke(null, arguments);
						} else {
							value = check.methods[entry].getModifiers();
						}
					} catch (ClassNotFoundException e) {
						result = -1;
					} catch (SecurityException e) {
						result = -2;
					} catch (NullPointerException e) {
						result = -3;
					} catch (Exception e) {
						result = -4;
					} catch (Throwable e) {
						result = -5;
					}
				}
				buffer.writeByte(result, (short) 0);
				if (result != 0) {
					continue;
				}
				// Boxed modifiers (Integer) count as a Number too, so kinds 2 and 4 also go out as
				// tag 1 with a long.
				if (value instanceof Number) {
					buffer.writeByte(1, (short) 0);
					buffer.writeLong(((Number) value).longValue());
				} else if (value != null) {
					buffer.writeByte(2, (short) 0);
					buffer.writeCString(String.valueOf(value), (byte) 0);
				} else {
					buffer.writeByte(0, (short) 0);
				}
			}
			buffer.writeChecksum(start, (short) 0);
			// The length covers the id, the entries and the checksum, but not the length short
			// itself.
			buffer.patchShort(buffer.position - start, 0);
			client.packetWriter.send(packet, (byte) 0);
		}
	}
}
