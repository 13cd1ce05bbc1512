/*
 * Checks how ServerPackets.readAll reads packets from the socket of client.packetWriter. Each
 * packet here is a ciphered opcode byte and a length byte, followed by the body, and a packet is
 * handled only once its whole body has arrived. Arrived holds the bytes that have come in so far,
 * and the test swaps in a longer array between calls to show more of the stream. The second test
 * sets connectionFailed while in game state 30, then checks the new game state, where the socket
 * goes, and which stored client variables survive.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerPacketsTest {

	/** The bytes that have arrived so far; a read past them is what a real socket never does. */
	static final class Arrived extends StreamConnection {
		byte[] data = new byte[0];
		int position;

		public int bytesAvailable(byte dummy) {
			return this.data.length - this.position;
		}

		public int readByte(int dummy) {
			// The & 255 yields 0 to 255. Reading past data throws instead of waiting the way a
			// socket would.
			return this.data[this.position++] & 255;
		}

		public boolean isAvailable(int length, int dummy) {
			return this.data.length - this.position >= length;
		}

		public void write(byte[] bytes, int off, int length, short dummy) {
			// Nothing here is written to the server, so any write fails the test.
			throw new AssertionError();
		}

		public int readBlock(byte[] bytes, int off, int length, int dummy) {
			// The assertion fails the test if a body is read before all its bytes are here.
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
		// Both ciphers start from the same seed, so server.nextInt() gives the same values the
		// in-buffer's cipher uses to undo each opcode.
		PacketCipher server = new PacketCipher(seed);
		Arrived socket = new Arrived();
		client.packetWriter.socket = socket;
		client.packetWriter.inBuffer.setCipher(new PacketCipher(seed), 0);

		// A game message (kind 27, a byte of length first) of type 0, then the same text again.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (String text : new String[] {"hello", "again"}) {
			// The + is done before the &, so the byte is (27 + cipher value) mod 256.
			stream.write(27 + server.nextInt() & 255);
			// The length counts the type byte and the closing 0 as well as the text, so "hello"
			// gives 5 + 2 = 7 and the packet is 9 bytes long.
			stream.write(text.length() + 2);
			stream.write(0);
			stream.writeBytes(text.getBytes());
			stream.write(0);
		}
		byte[] all = stream.toByteArray();

		// Only part of the first packet has arrived: nothing is handled yet.
		socket.data = java.util.Arrays.copyOf(all, 5);
		// The 5 bytes are the opcode, the length and 3 of the 7 body bytes, so no message can be
		// added yet.
		ServerPackets.readAll();
		NameStateList channel = (NameStateList) CurveEvaluator.cacheMap.get(0);
		// The chat list for type 0 may not exist yet, or may hold messages from earlier tests, so
		// only the growth is checked.
		int before = channel == null ? 0 : channel.size((byte) 0);

		socket.data = all;
		ServerPackets.readAll();
		channel = (NameStateList) CurveEvaluator.cacheMap.get(0);
		// Index 0 is the newest message, so "again" comes before "hello".
		assertEquals(before + 2, channel.size((byte) 0));
		assertEquals("again", channel.get(0, 0).extraName);
		assertEquals("hello", channel.get(1, 0).extraName);
		assertFalse(client.connectionFailed);
		// The socket is shared through client, so it is cleared here.
		client.packetWriter.socket = null;
	}

	@Test
	void aLostConnectionEndsTheSessionAndIsKeptForTheLoginAgain(@TempDir Path dir) throws Exception {
		// Saved values go to a fresh temporary directory with no cached files.
		FileStore.initialized = true;
		FileStore.directory = dir.toFile();
		FileStore.cachedFiles.clear();
		// Client variable 0 saved (ConfigDefinition opcode 2), 1 not.
		ConfigDefinition.archive = Archives.configs = CacheArchiveTest.archiveWith(2, 19, new byte[] {2, 0}, new byte[1]);
		// The cache is cleared so the definitions are read from the archive just set, not from
		// earlier decoded ones.
		ConfigDefinition.cache.clear();
		PersistentStore store = HttpMethod.cacheLoader = new PersistentStore();
		store.putInt(0, 42, 0);
		store.putInt(1, 7, 0);
		Arrived closed = new Arrived();
		client.packetWriter.socket = closed;
		client.gameState = 30;
		// A keep-alive's write failed since the last cycle.
		client.connectionFailed = true;

		ServerPackets.readAll();

		// The failure moves state 30 to 40, drops the socket and keeps the closed one in
		// FontId.selectedFont.
		assertEquals(40, client.gameState);
		assertNull(client.packetWriter.socket);
		assertSame(closed, FontId.selectedFont);
		assertFalse(client.connectionFailed);
		// Variable 0 keeps 42 and variable 1 now reads -1.
		assertEquals(42, store.getInt(0, 0));
		assertEquals(-1, store.getInt(1, 0));
		client.gameState = 0;
	}
}
