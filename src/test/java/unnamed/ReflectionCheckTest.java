/*
 * Builds a reflection-check packet with DataOutputStream, hands it to the server packet handler,
 * lets ReflectionRequests answer it, and captures the outgoing bytes through a StreamConnection
 * that only records writes. The answer is then decoded in order: the opcode with the cipher's draw
 * removed, a two-byte length, the request id, one result per entry, and a trailing CRC32.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;

class ReflectionCheckTest {

	/**
	 * Each name is sent as a NUL-terminated string.
	 */
	static void strings(DataOutputStream out, String... texts) throws IOException {
		for (String text : texts) {
			out.write((text + "\0").getBytes());
		}
	}

	@Test
	void answersEachEntryOfACheckPacket() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream check = new DataOutputStream(bytes);
		// Five entries follow the request id 77: a field read, a field set, a method call and two
		// reads that cannot succeed.
		check.writeByte(5);
		check.writeInt(77);
		check.writeByte(0);
		strings(check, "unnamed.client", "cycle");
		check.writeByte(1);
		strings(check, "unnamed.client", "tickDelay");
		check.writeInt(250);
		// The call entry gives class and method, a count of 4, five "I" type names, then four
		// Integer arguments, each serialized and prefixed by its byte length.
		check.writeByte(3);
		strings(check, "unnamed.MemberRefSlot", "rotateIndex");
		check.writeByte(4);
		strings(check, "I", "I", "I", "I", "I");
		for (int argument : new int[] {2, 5, 1, 0}) {
			ByteArrayOutputStream blob = new ByteArrayOutputStream();
			try (ObjectOutputStream object = new ObjectOutputStream(blob)) {
				object.writeObject(argument);
			}
			check.writeInt(blob.size());
			blob.writeTo(check);
		}
		check.writeByte(0);
		strings(check, "unnamed.NoSuchClass", "value");
		check.writeByte(0);
		strings(check, "java.lang.System", "out");
		PacketBuffer2 packet = new PacketBuffer2(bytes.size());
		System.arraycopy(bytes.toByteArray(), 0, packet.data, 0, bytes.size());

		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// Reads return nothing; write appends every flushed byte to sent.
		client.packetWriter.socket = new StreamConnection() {
			public int bytesAvailable(byte dummy) {
				return 0;
			}

			public int readByte(int dummy) {
				return -1;
			}

			public boolean isAvailable(int length, int dummy) {
				return false;
			}

			public void write(byte[] data, int off, int length, short dummy) {
				sent.write(data, off, length);
			}

			public int readBlock(byte[] data, int off, int length, int dummy) {
				return 0;
			}

			public void close(byte dummy) {
			}
		};
		// The same seed is rebuilt below so the first draw can be subtracted from the opcode byte.
		client.packetWriter.cipher = new PacketCipher(new int[] {1, 2, 3, 4});
		client.cycle = 1234;
		client.tickDelay = 0;
		ServerPackets.handle(33, packet, bytes.size());
		ReflectionRequests.answer(0);
		// The game cycle flushes what it queued at its end.
		client.packetWriter.flush((byte) 0);
		client.packetWriter.socket = null;

		ByteBuffer answer = ByteBuffer.wrap(sent.toByteArray());
		// Subtracting the first draw modulo 256 recovers opcode 69.
		assertEquals(69, answer.get() - new PacketCipher(new int[] {1, 2, 3, 4}).nextInt() & 255);
		int length = answer.getShort();
		assertEquals(answer.remaining(), length);
		CRC32 crc = new CRC32();
		// The checksum covers the bytes after the 3-byte header up to the last 4, which hold it.
		crc.update(sent.toByteArray(), 3, length - 4);
		assertEquals((int) crc.getValue(), answer.getInt(3 + length - 4));
		assertEquals(77, answer.getInt());
		// The cycle, the tick delay set (no value), rotateIndex(2, 5, 1) = 7 - 2, a missing class
		// and a refused one.
		assertArrayEquals(new byte[] {0, 1}, new byte[] {answer.get(), answer.get()});
		assertEquals(1234, answer.getLong());
		// The set entry answers 0, 0 with no value, and the field now holds 250.
		assertArrayEquals(new byte[] {0, 0}, new byte[] {answer.get(), answer.get()});
		assertEquals(250, client.tickDelay);
		// The call answers 0, 1 and its int result as a long.
		assertArrayEquals(new byte[] {0, 1}, new byte[] {answer.get(), answer.get()});
		assertEquals(5, answer.getLong());
		// The two failing entries each answer one negative byte and no value.
		assertEquals(-1, answer.get());
		assertEquals(-2, answer.get());
		// Only the 4 checksum bytes remain.
		assertEquals(4, answer.remaining());
		// Answering also removes the request from the queue.
		assertNull(ReflectionRequests.queue.pollFirst());
	}
}
