/*
 * Builds two components in the modern interface format, stores them as group 2 of a test component
 * archive, and checks the decoded fields after SlotRegistry.ensureLoaded. The component helper
 * writes the shared header and tail writes the common trailing part; the test writes each type's
 * own fields between the two, so the byte order here must follow the decoder's order exactly.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class InterfaceLoadTest {

	/** A component in the modern format, up to the type-specific part. */
	static PacketBuffer component(int type, int parent, boolean hidden) {
		PacketBuffer buf = new PacketBuffer(new byte[200]);
		// The leading -1 byte comes before the type; the second short, -10, is read back as
		// shiftX.
		buf.writeByte(-1, (short) 0);
		buf.writeByte(type, (short) 0);
		buf.writeShort(0, (byte) 0);
		buf.writeShort(-10, (byte) 0);
		buf.writeShort(20, (byte) 0);
		buf.writeShort(200, (byte) 0);
		buf.writeShort(100, (byte) 0);
		buf.writeInt(0, 0);
		buf.writeShort(parent, (byte) 0);
		buf.writeBoolean(hidden, (byte) 0);
		return buf;
	}

	/** Flags, target verb, options, drag settings, op base name, 18 script hooks, 3 triggers. */
	static byte[] tail(PacketBuffer buf, String... options) {
		buf.writeMedium(0x000401, (byte) 0);
		buf.writeCString("", (byte) 0);
		buf.writeByte(options.length, (short) 0);
		for (String option : options) {
			buf.writeCString(option, (byte) 0);
		}
		buf.writeMedium(0, (byte) 0);
		buf.writeCString("", (byte) 0);
		// The first hook lists two args, each a type byte then its value: 0 with an int gives 5,
		// and 1 with a string gives "hi", so scriptArgsA is {5, "hi"}.
		buf.writeByte(2, (short) 0);
		buf.writeByte(0, (short) 0);
		buf.writeInt(5, 0);
		buf.writeByte(1, (short) 0);
		buf.writeCString("hi", (byte) 0);
		for (int i = 0; i < 17; i++) {
			buf.writeByte(0, (short) 0);
		}
		// The first trigger array holds the single int 7; the other two are empty.
		buf.writeByte(1, (short) 0);
		buf.writeInt(7, 0);
		buf.writeByte(0, (short) 0);
		buf.writeByte(0, (short) 0);
		return Arrays.copyOf(buf.data, buf.position);
	}

	@Test
	void groupDecodesIntoComponentsWithParentsTextAndHooks() throws Exception {
		PacketBuffer layer = component(0, 65535, false);
		layer.writeShort(0, (byte) 0);
		layer.writeShort(300, (byte) 0);
		layer.writeByte(0, (short) 0);
		PacketBuffer text = component(4, 0, true);
		text.writeShort(65535, (byte) 0);
		text.writeCString("Hello", (byte) 0);
		text.writeMedium(0x010201, (byte) 0);
		text.writeBoolean(true, (byte) 0);
		text.writeInt(0xff00ff, 0);
		Archives.componentArchive = CacheArchiveTest.archiveWith(50, 2, tail(layer), tail(text, "Use", "Drop"));
		ComponentLoadState.loaded = new boolean[3];
		ModelTable.components = new ScriptState[3][];

		assertTrue(SlotRegistry.ensureLoaded(2, 0));

		ScriptState root = ModelTable.components[2][0];
		ScriptState label = ModelTable.components[2][1];
		// A parent of 65535 decodes as -1, while parent 0 in group 2 becomes 2 << 16.
		assertEquals(-1, root.parentId);
		assertEquals(-10, root.shiftX);
		assertEquals(300, root.scrollHeight);
		assertArrayEquals(new Object[] {5, "hi"}, root.scriptArgsA);
		assertArrayEquals(new int[] {7}, root.timeA);
		assertNull(root.scriptArgsB);
		// The second file of group 2 is index 1: (2 << 16) + 1 = 131073.
		assertEquals((2 << 16) + 1, label.layerBase);
		assertEquals(2 << 16, label.parentId);
		assertTrue(label.hidden);
		assertEquals(-1, label.spriteId);
		assertEquals("Hello", label.textFirst);
		assertTrue(label.textShadowed);
		assertEquals(0xff00ff, label.baseValue);
		assertArrayEquals(new String[] {"Use", "Drop"}, label.options);
		assertEquals(0x000401, label.flags);
	}
}
