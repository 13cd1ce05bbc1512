package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Hooks stored where the dispatchers read them, a sub-interface opened, keys typed into a focused field. */
class InterfaceEventsTest {

	/**
	 * A modern component with no parent, raw size 50 x 20 (width mode widthMode), then its flags,
	 * and hooks (indexes in rising order): each of the 18 listeners is {script id, 100 + its index} when listed, and the three
	 * trigger arrays hold {index}.
	 */
	static byte[] component(int type, int widthMode, int... hooks) {
		PacketBuffer buf = new PacketBuffer(new byte[500]);
		// -1 marks the modern format.
		buf.writeByte(-1, (short) 0);
		buf.writeByte(type, (short) 0);
		for (int value : new int[] {0, 0, 0, 50, 20}) {
			buf.writeShort(value, (byte) 0);
		}
		// The width mode is the int's top byte.
		buf.writeInt(widthMode << 24, 0);
		// 65535 means no parent.
		buf.writeShort(65535, (byte) 0);
		buf.writeByte(0, (short) 0);
		// A rectangle's colour, fill and layout (type 3); a text input reads nothing of its own.
		if (type == 3) {
			buf.writeBytes(new byte[6], 0, 6, 0);
		}
		buf.writeMedium(0, (byte) 0);
		buf.writeBytes(new byte[6], 0, 6, 0);
		// Each hook is a count byte, then for each value a type byte 0 (int) and the int.
		for (int hook = 0; hook < 18; ++hook) {
			boolean listed = Arrays.binarySearch(hooks, hook) >= 0;
			buf.writeByte(listed ? 2 : 0, (short) 0);
			for (int value : listed ? new int[] {hook, 100 + hook} : new int[0]) {
				buf.writeByte(0, (short) 0);
				buf.writeInt(value, 0);
			}
		}
		// Each trigger array has count 1 and holds its own index, so the third holds {2}.
		for (int trigger = 0; trigger < 3; ++trigger) {
			buf.writeByte(1, (short) 0);
			buf.writeInt(trigger, 0);
		}
		return Arrays.copyOf(buf.data, buf.position);
	}

	/**
	 * Puts group into a fresh archive and fresh tables of 3 groups. ensureLoaded must succeed for
	 * the decoded components to be returned.
	 */
	static ScriptState[] load(int group, byte[]... files) throws Exception {
		Archives.componentArchive = CacheArchiveTest.archiveWith(50, group, files);
		ComponentLoadState.loaded = new boolean[3];
		ModelTable.components = new ScriptState[3][];
		assertTrue(SlotRegistry.ensureLoaded(group, 0));
		return ModelTable.components[group];
	}

	@Test
	void decodedAndScriptSetHooksLandInTheFieldsTheDispatchersRead() {
		ScriptState widget = new ScriptState();
		widget.decodeModern(new PacketBuffer(component(3, 0, 0, 4, 11, 14)), 0);
		assertArrayEquals(new Object[] {0, 100}, widget.onLoad);
		assertArrayEquals(new Object[] {4, 104}, widget.onClick);
		assertArrayEquals(new Object[] {11, 111}, widget.onKey);
		assertArrayEquals(new Object[] {14, 114}, widget.onVarTransmit);
		assertNull(widget.onMouseOver);
		assertArrayEquals(new int[] {2}, widget.statTransmitTriggers);
		assertEquals(-1, widget.childIndex);

		// Op 1403 on the running script's component: script 9 with the int 42 ("i").
		ScriptRuntime.currentScript = widget;
		ScriptRuntime.intStack[0] = 9;
		ScriptRuntime.intStack[1] = 42;
		ScriptRuntime.intStackSize = 2;
		ScriptRuntime.stringStack[0] = "i";
		ScriptRuntime.stringStackSize = 1;
		// Op 1403 returns 1 and takes the script id and one int, as the signature "i" asks.
		assertEquals(1, ConfigEntry.executeOp(1403, null, true, 0));
		assertArrayEquals(new Object[] {9, 42}, widget.onMouseRepeat);
	}

	@Test
	void subInterfaceOpensInAComponentIsLaidOutInItAndCloses() throws Exception {
		// The sub-interface, not loaded yet: one rectangle 50 narrower than its parent (width mode
		// 1), with onLoad.
		load(2, component(3, 1, 0));
		// load is undone, so the open packet has to load group 2 itself.
		ComponentLoadState.loaded[2] = false;
		ModelTable.components[2] = null;
		ScriptState panel = new ScriptState();
		// Component 1:0 (id 1 << 16), 200 x 100, is where the sub-interface opens.
		panel.layerBase = 1 << 16;
		panel.cols = 200;
		panel.rows = 100;
		ModelTable.components[1] = new ScriptState[] {panel};
		ComponentLoadState.loaded[1] = true;
		client.rootInterface = 1;
		client.eventQueue.clear();

		// Open packet: the parent component's id, the group 2, and the type byte 1.
		PacketBuffer2 open = new PacketBuffer2(7);
		open.writeInt(1 << 16, 0);
		open.writeShort(2, (byte) 0);
		open.writeByte(1, (short) 0);
		open.position = 0;
		ServerPackets.handle(24, open, 7);

		PooledRequest meta = (PooledRequest) client.openInterfaces.find(1 << 16);
		assertEquals(2, meta.sortKeyB);
		assertEquals(1, meta.sortKeyA);
		ScriptState sub = ModelTable.components[2][0];
		// Width mode 1 takes the raw 50 from the parent's 200.
		assertEquals(150, sub.width);
		// Opening queues the sub-interface's onLoad with the component as its source.
		ClickEvent load = (ClickEvent) client.eventQueue.pollFirst();
		assertSame(sub, load.source);
		assertSame(sub.onLoad, load.args);

		PacketBuffer2 close = new PacketBuffer2(4);
		close.writeInt(1 << 16, 0);
		close.position = 0;
		// Close names the parent component, not the group.
		ServerPackets.handle(10, close, 4);
		assertNull(client.openInterfaces.find(1 << 16));
		// Leaves no root interface behind for the tests that follow.
		client.rootInterface = -1;
	}

	@Test
	void keysTypedGoIntoTheFocusedFieldsLayout() throws Exception {
		ScriptState field = load(2, component(12, 0))[0];
		TextEditor editor = field.getTextEditor(0);
		byte[] metrics = new byte[257];
		// Every glyph is 6 wide. The last entry, 10, is the ascent.
		Arrays.fill(metrics, (byte) 6);
		metrics[256] = 10;
		editor.setFont(new ClippedSprite(metrics), (byte) 0);
		ClickHandler.onWidgetClick(field, 0, 0, 0);
		assertSame(field, client.focusManager.getFocused((short) 0));

		// a, b, backspace, c, then enter: each key and the character typed with it.
		client.keyboard = new ScriptWidgetLoader();
		// A new keyboard and count, so only these five keys are taken.
		client.typedKeyCount = 0;
		int[] keys = {48, 53, 85, 34, 84};
		char[] chars = {'a', 'b', '\b', 'c', '\n'};
		for (int i = 0; i < keys.length; ++i) {
			client.keyboard.isPressed(keys[i], (byte) 0);
			client.keyboard.isTyped(chars[i], 0);
		}
		assertEquals(5, client.typedKeyCount);
		assertEquals('b', client.typedKeyChars[1]);
		client.focusManager.takeKeys(0);

		assertEquals("ac", editor.getText(0));
		assertEquals(2, editor.cursor);
		// Enter drops the focus.
		assertNull(client.focusManager.getFocused((short) 0));

		// A click between a and c puts the caret there and b goes in; then shift, home and their
		// releases all come in one cycle: home still selects back to the start, which x replaces.
		ClickHandler.onWidgetClick(field, 6, 3, 0);
		// x 6 is past one 6-wide glyph, between a and c.
		assertEquals(1, editor.cursor);
		client.typedKeyCount = 0;
		client.keyboard.isPressed(68, (byte) 0);
		client.keyboard.isTyped('b', 0);
		client.keyboard.isPressed(81, (byte) 0);
		client.keyboard.isPressed(102, (byte) 0);
		client.keyboard.isReleased(102, (byte) 0);
		client.keyboard.isReleased(81, (byte) 0);
		client.focusManager.takeKeys(0);
		assertEquals("abc", editor.getText(0));
		assertEquals(2, editor.selectionStart);
		// Home moves the caret to 0 while the selection keeps its start at 2.
		assertEquals(0, editor.cursor);
		client.typedKeyCount = 0;
		client.keyboard.isPressed(65, (byte) 0);
		client.keyboard.isTyped('x', 0);
		client.focusManager.takeKeys(0);
		assertEquals("xc", editor.getText(0));
	}
}
