/*
 * Covers the text codecs: a Huffman codec built from per-byte code lengths writes and reads chat
 * text, base-37 longs hold player names, and a typed line becomes a queued public-chat packet.
 * Each test sets the static codec, keyboard or player state it needs before calling in.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Chat text as packets carry it (Huffman over CP1252) and player names as base-37 longs. */
class ChatTextTest {

	@Test
	void huffmanTextRoundTripsAcrossByteBoundaries() {
		byte[] lengths = new byte[256];
		lengths[' '] = 2;
		lengths['a'] = 2;
		lengths['b'] = 3;
		lengths[0x80] = 3;
		CodecHolder.codec = new HuffmanCodec(lengths);
		PacketBuffer buf = new PacketBuffer(new byte[16]);
		// Canonical codes: ' ' 00, a 01, b 100, euro (CP1252 0x80) 101.
		assertEquals(3, Opcode.writeString(buf, "ab a\u20ac", 0));
		// The bits 01 100 00 01 101 pack to 0x60 and 0xd0 after a count byte of 5, the string's
		// length, for 3 bytes in all.
		assertArrayEquals(new byte[] {5, 0x60, (byte) 0xd0}, Arrays.copyOf(buf.data, 3));

		buf.position = 0;
		assertEquals("ab a\u20ac", LongOption.readString(buf, (byte) 0));
		assertEquals(3, buf.position);
		// 'c' has code length 0, so it has no code and writing it fails.
		assertThrows(RuntimeException.class, () -> Opcode.writeString(buf, "c", 0));
	}

	@Test
	void base37NamesIgnoreCaseAndTrailingSpacesAndStopAtTwelveCharacters() {
		assertEquals(39L, SampleResampler.encodeName("ab", 0));
		// Upper case folds to lower and trailing spaces drop; the inner space becomes digit 0, so
		// 1 x 1369 + 0 x 37 + 2 = 1371, shown as 'a_b'.
		assertEquals(1371L, SampleResampler.encodeName("A b  ", 0));
		assertEquals("a_b", TextUtil.clean(1371L));
		long longest = SampleResampler.encodeName("zzzzzzzzzzzzzz", 0);
		// Characters past the twelfth are ignored.
		assertEquals(SampleResampler.encodeName("zzzzzzzzzzzz", 0), longest);
		assertEquals("zzzzzzzzzzzz", TextUtil.clean(longest));
		assertEquals("a9", TextUtil.clean(SampleResampler.encodeName("a9", 0)));
		assertNull(TextUtil.clean(37L));
		assertNull(TextUtil.clean(6582952005840035281L));
	}

	@Test
	void typedLineGoesOutAsPublicChatWithItsColourAndEffectPrefixesCut() {
		byte[] lengths = new byte[256];
		lengths['a'] = 1;
		lengths['b'] = 1;
		CodecHolder.codec = new HuffmanCodec(lengths);
		client.keyboard = new ScriptWidgetLoader();
		client.packetWriter.cipher = new PacketCipher(new int[4]);
		client.packetWriter.queue.clear();
		// Once the two prefixes are cut, the two backspaces remove 'ab' and leave 'ba'.
		client.keyboard.typed.append("Red:wave:ab\b\bba\n");
		DownloadManager.takeTypedChat(0);

		PacketBuffer body = client.packetWriter.queue.pollFirst().buffer;
		body.position = 1;
		assertEquals(5, body.readUnsignedByte(0));
		assertEquals(0, body.readUnsignedByte(0));
		assertEquals(1, body.readUnsignedByte(0));
		assertEquals(1, body.readUnsignedByte(0));
		assertEquals("ba", LongOption.readString(body, (byte) 0));
		assertEquals(0, DownloadManager.chatLine.length());
	}

	@Test
	void overheadTextLeavesWhenItsCyclesRunOut() {
		Entity player = new Entity();
		player.resetPath(50, 50, 0);
		player.overheadText = "hello";
		player.animStep = 150;
		client.entities[3] = player;
		GroupDecoder.ids[0] = 3;
		GroupDecoder.index = 1;
		for (int cycle = 0; cycle < 149; ++cycle) {
			PlayerSyncUtil.syncLocalPlayers(0);
		}
		assertEquals("hello", player.overheadText);
		// The 150th cycle uses up animStep and clears the text.
		PlayerSyncUtil.syncLocalPlayers(0);
		assertNull(player.overheadText);
		GroupDecoder.index = 0;
	}
}
