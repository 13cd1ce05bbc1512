package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** The player section of the game update packet: bit-packed adds and moves, then appearance. */
class PlayerUpdateTest {

	/** Packs {value, width} pairs most significant bit first, as the server's bit writer does. */
	static PacketBuffer2 bits(int... pairs) {
		PacketBuffer2 buf = new PacketBuffer2(64);
		int bit = 0;
		for (int i = 0; i < pairs.length; i += 2) {
			// Most significant bit first: bit b lands in byte b / 8 under mask 0x80 >> (b % 8).
			for (int n = pairs[i + 1] - 1; n >= 0; n--, bit++) {
				if ((pairs[i] >> n & 1) != 0) {
					buf.data[bit >> 3] |= (byte) (0x80 >> (bit & 7));
				}
			}
		}
		// Reads start at bit 0.
		buf.startBitAccess(0);
		return buf;
	}

	static PacketBuffer appearance() {
		PacketBuffer buf = new PacketBuffer(new byte[100]);
		buf.writeByte(1, (short) 0);
		buf.writeByte(2, (short) 0);
		buf.writeByte(-1, (short) 0);
		// Empty slots are one zero byte; slot 4 is the two-byte value 256 + 18.
		for (int slot = 0; slot < 12; slot++) {
			if (slot == 4) {
				buf.writeShort(256 + 18, (byte) 0);
			} else {
				buf.writeByte(0, (short) 0);
			}
		}
		for (int i = 0; i < 5; i++) {
			buf.writeByte(0, (short) 0);
		}
		// The last id, 65535, reads back as -1 (runAnimId).
		int[] sequences = {808, 823, 819, 820, 821, 822, 65535};
		for (int id : sequences) {
			buf.writeShort(id, (byte) 0);
		}
		buf.writeCString("Bob", (byte) 0);
		buf.writeByte(126, (short) 0);
		buf.writeShort(1500, (byte) 0);
		// This last byte hides the player; comesIn clears it so its chat shows.
		buf.writeByte(1, (short) 0);
		return buf;
	}

	@Test
	void addedPlayerTakesItsTileAndCachedAppearance() {
		int index = 7;
		// Packed as plane << 28, region x << 14, region y, as the moves below show.
		GroupDecoder.widths[index] = (1 << 28) + (0 << 14) + 0;
		GroupDecoder.models[index] = appearance();
		// Scene base 3200, 3136: the add at 3222, 3200 lands on tile 22, 64.
		TextField.counter = 3200;
		client.baseY = 3136;
		client.entities[index] = null;
		int queued = GroupDecoder.baseIndex;

		// Type 0, no region move, x and y in 13 bits each (3222 < 8192), then a flag bit.
		assertTrue(ExtendedSync.processExtended(bits(0, 2, 0, 1, 3222, 13, 3200, 13, 1, 1), index, 0));

		Entity player = client.entities[index];
		assertEquals(22, player.pathX[0]);
		assertEquals(64, player.pathY[0]);
		assertEquals(1, player.plane);
		assertEquals(index, GroupDecoder.masks[queued]);
		assertEquals("Bob", player.definition.getName((short) 0));
		assertEquals(2, player.skullIcon);
		assertEquals(-1, player.prayerIcon);
		assertEquals(126, player.combatLevel);
		assertEquals(1500, player.skillLevel);
		assertTrue(player.hidden);
		assertEquals(808, player.lastSecondaryId);
		assertEquals(819, player.walkAnimId);
		assertEquals(-1, player.runAnimId);
		assertEquals(256 + 18, player.state.slotStates[4]);
		assertEquals(1, player.state.mode);

		// The same index cannot be added twice.
		assertThrows(RuntimeException.class,
				() -> ExtendedSync.processExtended(bits(0, 2, 0, 1, 1, 13, 1, 13, 0, 1), index, 0));
	}

	@Test
	void regionMovesChangePlaneAndRegionOfAnAbsentPlayer() {
		int index = 9;
		GroupDecoder.widths[index] = (1 << 28) + (10 << 14) + 20;
		// Type 2: plane + 1 and direction 7 (north-east).
		assertFalse(ExtendedSync.processExtended(bits(2, 2, 8 + 7, 5), index, 0));
		// Plane 1 to 2, region 10 to 11 and 20 to 21.
		assertEquals((2 << 28) + (11 << 14) + 21, GroupDecoder.widths[index]);
		// Type 3: plane + 1, x - 1, y + 2, each offset a signed byte.
		assertFalse(ExtendedSync.processExtended(bits(3, 2, (1 << 16) + (0xff << 8) + 2, 18), index, 0));
		assertEquals((3 << 28) + (10 << 14) + 23, GroupDecoder.widths[index]);
		// Type 0 with the region bit set reads a move first, then adds the player in the new region.
		client.entities[index] = null;
		GroupDecoder.models[index] = null;
		TextField.counter = 0;
		client.baseY = 0;
		assertTrue(ExtendedSync.processExtended(bits(0, 2, 1, 1, 1, 2, 1, 2, 5, 13, 6, 13, 0, 1), index, 0));
		assertEquals(0, client.entities[index].plane);
	}

	/**
	 * The client's slots after login: the local player (1) listed, every other slot not, none left
	 * out of the last update; chat coded with 'a' 0 and 'b' 1.
	 */
	static void loggedIn() {
		Arrays.fill(client.entities, null);
		Arrays.fill(GroupDecoder.data, (byte) 0);
		Arrays.fill(GroupDecoder.widths, 0);
		client.localPlayerIndex = 1;
		client.entities[1] = new Entity();
		GroupDecoder.index = 0;
		GroupDecoder.count = 0;
		// An update of no bytes lists the slots (Precedence.processSyncFlags' end).
		UrlBuilder.readSyncBlock(new PacketBuffer2(0), 0, 0);
		TextField.counter = 3200;
		client.baseY = 3136;
		byte[] lengths = new byte[256];
		// Two one-bit codes; no other byte has a code.
		lengths['a'] = 1;
		lengths['b'] = 1;
		CodecHolder.codec = new HuffmanCodec(lengths);
	}

	/**
	 * The update that adds slot 2 in pass 4 at 3222, 3220 (the local player and the other slots in
	 * skip runs), then its mask block: appearance and public chat "ab".
	 */
	static PacketBuffer2 comesIn() {
		PacketBuffer2 buf = bits(0, 1, 0, 2, 0, 5, 1, 1, 0, 2, 0, 1, 3222, 13, 3220, 13, 1, 1, 0, 1, 3, 2, 2044, 11);
		// The bit section is 53 bits, rounded up to 7 bytes; the mask block starts there.
		buf.position = 7;
		buf.writeByte(4 | 8, (short) 0);
		PacketBuffer look = appearance();
		// Shown: a hidden player's chat is not.
		look.data[look.position - 1] = 0;
		// The length and each byte are sent plus 128, the bytes in reverse order.
		buf.writeByte(look.position + 128, (short) 0);
		for (int i = look.position - 1; i >= 0; i--) {
			buf.writeByte(look.data[i] + 128, (short) 0);
		}
		buf.writeShortLE(0, 0);
		buf.writeByte(0, (short) 0);
		buf.writeByte(128, (short) 0);
		PacketBuffer text = new PacketBuffer(new byte[8]);
		Opcode.writeString(text, "ab", 0);
		// The text length is sent as 128 minus it.
		buf.writeByte(128 - text.position, (short) 0);
		buf.writeBytes(text.data, 0, text.position, 0);
		return buf;
	}

	@Test
	void anotherPlayerComesInWithItsLookAndChatAndIsTakenOff() {
		loggedIn();
		NameStateList chat = (NameStateList) CurveEvaluator.cacheMap.get(2);
		// The history is shared across tests, so only the growth is checked.
		int said = chat == null ? 0 : chat.count;
		SocialPacketsTest.handle(0, comesIn());

		Entity bob = client.entities[2];
		assertEquals(22, bob.pathX[0]);
		assertEquals(84, bob.pathY[0]);
		assertEquals("Bob", bob.definition.getName((short) 0));
		// Chat comes back with its first letter capitalised.
		assertEquals("Ab", bob.overheadText);
		chat = (NameStateList) CurveEvaluator.cacheMap.get(2);
		assertEquals(said + 1, chat.count);
		assertEquals("Bob", chat.get(0, 0).displayName);
		assertEquals("Ab", chat.get(0, 0).extraName);
		assertEquals(2, GroupDecoder.index);

		// Both listed players were left out (the local one) or added: pass 2 holds them. The local
		// player stays, Bob is taken off; the other slots are in pass 3.
		PacketBuffer2 buf = bits(0, 1, 0, 2, 1, 1, 0, 1, 0, 2, 0, 1, 0, 1, 3, 2, 2044, 11);
		// 23 bits round up to 3 bytes.
		buf.position = 3;
		SocialPacketsTest.handle(0, buf);
		assertNull(client.entities[2]);
		assertEquals(1, GroupDecoder.index);
	}

	@Test
	void aNewListStartsWithNoSlotLeftOut() {
		loggedIn();
		// The local player and every other slot are left out, but for slot 2's region move.
		PacketBuffer2 update = bits(0, 1, 0, 2, 0, 5, 1, 1, 2, 2, 8 + 7, 5, 0, 1, 3, 2, 2044, 11);
		// 30 bits round up to 4 bytes.
		update.position = 4;
		SocialPacketsTest.handle(0, update);
		// A new connection: no players, then the region packet with the list's start, while the
		// scene's map squares are still coming.
		Arrays.fill(client.entities, null);
		// No map file is ever ready, so the scene stays loading.
		ServerState.mapArchive = new CacheGroupLoader(null, null, 5, false, false, false, false) {
			public int getGroupId(String name, byte context) {
				return 1;
			}

			public boolean isFileReadyByName(String group, String file, byte context) {
				return false;
			}
		};
		// Two shorts, then 30 + 2046 * 18 = 36858 bits, rounded up to 4608 bytes: 4612 in all.
		PacketBuffer2 region = new PacketBuffer2(4 + (30 + 2046 * 18 + 7) / 8);
		region.writeShort(402, (byte) 0);
		region.writeShort(402, (byte) 0);
		// The local player's 30 bits: plane 0 at 3222, 3220; every other slot's region 0.
		region.writeInt((3222 << 14 | 3220) << 2, 0);
		// The rest stays zero, so every other slot's region is 0.
		region.position = region.data.length;
		SocialPacketsTest.handle(3, region);

		SocialPacketsTest.handle(0, comesIn());
		assertEquals("Bob", client.entities[2].definition.getName((short) 0));
	}

	@Test
	void publicChatFromAnIgnoredNameAddsNoMessage() {
		loggedIn();
		PacketBuffer2 ignores = new PacketBuffer2(16);
		ignores.writeByte(0, (short) 0);
		ignores.writeCString("Bob", (byte) 0);
		ignores.writeCString("", (byte) 0);
		SocialPacketsTest.handle(18, ignores);
		NameStateList chat = (NameStateList) CurveEvaluator.cacheMap.get(2);
		int said = chat == null ? 0 : chat.count;
		SocialPacketsTest.handle(0, comesIn());
		// The ignore state is shared; clearing it keeps Bob's chat for other tests.
		ClientState2.playerState.stateJ.clear(0);

		assertNull(client.entities[2].overheadText);
		chat = (NameStateList) CurveEvaluator.cacheMap.get(2);
		assertEquals(said, chat == null ? 0 : chat.count);
	}
}
