package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class ServerPacketsTest {

	/** The bytes that have arrived so far; a read past them is what a real socket never does. */
	static final class Arrived extends StreamConnection {
		byte[] data = new byte[0];
		int position;

		public int bytesAvailable(byte dummy) {
			return this.data.length - this.position;
		}

		public int readByte(int dummy) {
			return this.data[this.position++] & 255;
		}

		public boolean isAvailable(int length, int dummy) {
			return this.data.length - this.position >= length;
		}

		public void write(byte[] bytes, int off, int length, short dummy) {
			throw new AssertionError();
		}

		public int readBlock(byte[] bytes, int off, int length, int dummy) {
			assertTrue(this.isAvailable(length, 0));
			System.arraycopy(this.data, this.position, bytes, off, length);
			this.position += length;
			return length;
		}

		public void close(byte dummy) {
		}
	}

	@Test
	void ciphersOpcodesAndWaitsForTheWholePacket() {
		int[] seed = {5, 6, 7, 8};
		PacketCipher server = new PacketCipher(seed);
		Arrived socket = new Arrived();
		client.packetWriter.socket = socket;
		client.packetWriter.inBuffer.setCipher(new PacketCipher(seed), 0);

		// A game message (kind 27, a byte of length first) of type 0, then the same text again.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (String text : new String[] {"hello", "again"}) {
			stream.write(27 + server.nextInt() & 255);
			stream.write(text.length() + 2);
			stream.write(0);
			stream.writeBytes(text.getBytes());
			stream.write(0);
		}
		byte[] all = stream.toByteArray();

		// Only part of the first packet has arrived: nothing is handled yet.
		socket.data = java.util.Arrays.copyOf(all, 5);
		ServerPackets.readAll();
		NameStateList channel = (NameStateList) CurveEvaluator.cacheMap.get(0);
		int before = channel == null ? 0 : channel.size((byte) 0);

		socket.data = all;
		ServerPackets.readAll();
		channel = (NameStateList) CurveEvaluator.cacheMap.get(0);
		assertEquals(before + 2, channel.size((byte) 0));
		assertEquals("again", channel.get(0, 0).extraName);
		assertEquals("hello", channel.get(1, 0).extraName);
		assertFalse(client.connectionFailed);
		client.packetWriter.socket = null;
	}
}
