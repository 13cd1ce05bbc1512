/*
 * Feeds hand-written buffers to ServerPackets.handle and checks the social state they leave. Kind
 * 15 covers a friend coming online and then logging out, kind 20 the friends-chat channel, and
 * kinds 21 and 25 the clan settings. One test pushes a name and runs op 3605 through Dispatcher.
 * It then shows that the widget's onFriendTransmit hook is queued only by a drawWidgets call in a
 * later cycle.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SocialPacketsTest {

	static void handle(int kind, PacketBuffer2 buf) {
		// The write position becomes the packet length, and the buffer is rewound so the handler
		// reads from byte 0.
		int length = buf.position;
		buf.position = 0;
		ServerPackets.handle(kind, buf, length);
	}

	@Test
	void friendsListLoadsAndAFriendLoggingOutIsToldInTheChat() {
		PacketBuffer2 buf = new PacketBuffer2(100);
		FriendsListTest.friend(buf, "erin", 2, 0);
		handle(15, buf);
		assertTrue(ClientState2.playerState.isReady((short) 0));
		assertTrue(ClientState2.playerState.hasEntry(new NameHolder("erin", Locale.PLAYER_NAME), true, 0));

		buf = new PacketBuffer2(100);
		// Sending the same friend with 0 in place of 2 takes erin out of the hasEntry(..., true)
		// check and posts the logout to chat list 5.
		FriendsListTest.friend(buf, "erin", 0, 0);
		handle(15, buf);
		assertFalse(ClientState2.playerState.hasEntry(new NameHolder("erin", Locale.PLAYER_NAME), true, 0));
		assertEquals("erin has logged out.", ((NameStateList) CurveEvaluator.cacheMap.get(5)).get(0, 0).extraName);
	}

	@Test
	void friendAddedInTheScriptStepIsSeenByTheFriendsHookInTheNextCycle() {
		ScriptState widget = new ScriptState();
		widget.layerBase = 5 << 16;
		widget.fromV2Format = true;
		widget.hasObjectArrays = true;
		widget.width = 100;
		widget.height = 50;
		widget.onFriendTransmit = new Object[] {801};
		Precedence.drawWidgets(new ScriptState[] {widget}, -1, 0, 0, 765, 503, 0, 0, 0);
		// Only events queued by the second drawWidgets are looked at.
		client.eventQueue.clear();

		// Op 3605 in this cycle's script step, after the hooks were looked at.
		client.packetWriter.cipher = new PacketCipher(new int[4]);
		// The name is pushed onto the string stack, where op 3605 takes it from.
		ScriptRuntime.stringStack[ScriptRuntime.stringStackSize++] = "frank";
		assertEquals(1, Dispatcher.dispatchById(3605, new ScriptContext(), false, 0));
		assertTrue(ClientState2.playerState.hasEntry(new NameHolder("frank", Locale.PLAYER_NAME), false, 0));
		// The second draw runs in a new cycle, and it is the one that queues the hook.
		++client.cycle;
		Precedence.drawWidgets(new ScriptState[] {widget}, -1, 0, 0, 765, 503, 0, 0, 0);
		ClickEvent event = (ClickEvent) client.eventQueue.pollFirst();
		assertNotNull(event);
		// The event carries the hook's own array, not a copy.
		assertSame(widget.onFriendTransmit, event.args);
		client.eventQueue.clear();
	}

	@Test
	void friendsChatFullUpdateGivesChannelOwnerAndMembers() {
		// The local player is named "test", and ownerRank follows that entry.
		RequestHeaders.sharedList = new Entity();
		RequestHeaders.sharedList.definition = new NameHolder("test", Locale.PLAYER_NAME);
		PacketBuffer2 buf = new PacketBuffer2(100);
		// Channel "talk", the owner's name as a long, one byte, then the member count 2. After
		// that, each member gives a name, a short, a rank byte and a world name.
		buf.writeCString("talk", (byte) 0);
		buf.writeLong(SampleResampler.encodeName("owner", 0));
		buf.writeByte(1, (short) 0);
		buf.writeShort(2, (byte) 0);
		for (String name : new String[] {"owner", "test"}) {
			buf.writeCString(name, (byte) 0);
			buf.writeShort(1, (byte) 0);
			buf.writeByte(name.equals("owner") ? 7 : 3, (short) 0);
			buf.writeCString("World 1", (byte) 0);
		}
		handle(20, buf);
		assertEquals("talk", ValueType.sink.chatName);
		assertEquals("owner", ValueType.sink.displayName);
		assertEquals(2, ValueType.sink.size(0));
		// The rank is 3, which was written for "test", not the 7 written for "owner".
		assertEquals(3, ValueType.sink.ownerRank);
	}

	@Test
	void clanSettingsChangeForTheOwnerIsApplied() {
		PacketBuffer2 buf = new PacketBuffer2(100);
		buf.writeByte(0, (short) 0);
		buf.writeByte(6, (short) 0);
		buf.writeByte(1, (short) 0);
		buf.writeInt(7, 0);
		buf.writeInt(0, 0);
		buf.writeShort(2, (byte) 0);
		buf.writeByte(0, (short) 0);
		buf.writeCString("clan", (byte) 0);
		buf.writeInt(0, 0);
		buf.writeBytes(new byte[5], 0, 5, 0);
		for (int member = 0; member < 2; ++member) {
			buf.writeLong(1001 + member);
			// Member 1001 gets 126 in this byte and member 1002 gets 0. The later kind-25 packet
			// names 1001.
			buf.writeByte(member == 0 ? 126 : 0, (short) 0);
			buf.writeInt(0, 0);
			buf.writeShort(0, (byte) 0);
			buf.writeByte(0, (short) 0);
		}
		buf.writeShort(0, (byte) 0);
		handle(21, buf);

		buf = new PacketBuffer2(100);
		buf.writeByte(0, (short) 0);
		buf.writeLong(1001);
		buf.writeInt(7, 0);
		buf.writeByte(12, (short) 0);
		buf.writeCString("renamed", (byte) 0);
		buf.writeInt(0, 0);
		buf.writeByte(0, (short) 0);
		handle(25, buf);
		// The change shows on client.writers[0].
		assertEquals("renamed", client.writers[0].name);
		assertEquals(8, client.writers[0].flags);
	}
}
