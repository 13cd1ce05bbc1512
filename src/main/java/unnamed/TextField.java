/*
 * Reads a definition from a stream of opcode-tagged fields into a character, an int, a visibility
 * switch and a string. It also holds a shared 64-entry LruCache. Static helpers draw a scrollbar,
 * format numbers, pack three ints into a key and recapitalise sentences.
 */
package unnamed;

public class TextField extends Definition {
	void reset(int dummy) {
	}

	void readFields(PacketBuffer buffer, int dummy) {
		// Reads opcodes until a 0 ends the definition; each other opcode's payload is consumed by
		// readField.
		for (;;) {
			int opcode = (buffer.readUnsignedByte(953878016));
			if (opcode == 0)
				break;
			readField(buffer, opcode, (byte) 76);
		}
	}

	static final void drawScrollbar(int x, int y, int scrollY, int height,
			int scrollHeight, int dummy) {
		MapLoader.palettes[0].draw(x, y);
		MapLoader.palettes[1].draw(x, height + y - 16);
		Draw2D.fillRect(x, y + 16, 16, height - 32, client.scrollbarTrackColor);
		// Example: height 100 and scrollHeight 400 give a 68-pixel track and a 17-pixel thumb (at
		// least 8). scrollY 150 then puts the thumb at 150 * 51 / 300 = 25. scrollHeight must
		// differ from height, or the next division is by zero.
		int thumbHeight = (height - 32) * height / scrollHeight;
		if (thumbHeight < 8)
			thumbHeight = 8;
		int thumbY = scrollY * (height - 32 - thumbHeight) / (scrollHeight - height);
		Draw2D.fillRect(x, y + 16 + thumbY, 16, thumbHeight, client.scrollbarThumbColor);
		// light edges on the left and top of the thumb
		Draw2D.drawVerticalLine(x, y + 16 + thumbY, thumbHeight, client.scrollbarLightColor);
		Draw2D.drawVerticalLine(x + 1, thumbY + (y + 16), thumbHeight, client.scrollbarLightColor);
		Draw2D.drawHorizontalLine(x, y + 16 + thumbY, 16, client.scrollbarLightColor);
		Draw2D.drawHorizontalLine(x, y + 17 + thumbY, 16, client.scrollbarLightColor);
		// dark edges on the right and bottom of the thumb
		Draw2D.drawVerticalLine(x + 15, thumbY + (y + 16), thumbHeight, client.scrollbarDarkColor);
		Draw2D.drawVerticalLine(x + 14, y + 17 + thumbY, thumbHeight - 1, client.scrollbarDarkColor);
		Draw2D.drawHorizontalLine(x, y + 15 + thumbY + thumbHeight, 16, client.scrollbarDarkColor);
		Draw2D.drawHorizontalLine(x + 1, thumbHeight + (thumbY + (y + 14)), 15, client.scrollbarDarkColor);
	}

	static int counter;

	public static LruCache cache = new LruCache(64);

	public int value;

	public String text;

	void readField(PacketBuffer buffer, int opcode, byte dummy) {
		if (opcode == 1) {
			int value = buffer.readByte(-1927544585) & 0xff;
			// A zero byte is rejected, with its hex value as the message.
			if (value == 0)
				throw new IllegalArgumentException("" + Integer.toString(value, 16
						));
			// Bytes 128-159 are mapped through the cp1252 table, and table entries of 0 become
			// '?'.
			if (value >= 128 && value < 160) {
				char c = CharTables.cp1252[value - 128];
				if (c == 0)
					c = '?';
				value = c;
			}
			charValue = (char) value;
		} else if (opcode == 2)
			value = buffer.readInt(-353043483);
		else if (opcode == 4)
			visible = false;
		else if (opcode == 5)
			text = buffer.readCString(1425618328);
	}
	char charValue;
	boolean visible = true;

	TextField() {
	}

	public boolean isLetterInput(byte dummy) {
		return charValue == 's';
	}

	public static CacheArchive archive;

	/**
	 * Commas are used only for non-negative values; negatives always go through Integer.toString.
	 */
	public static String formatNumber(int value, boolean useCommas, int dummy) {
		if (useCommas && value >= 0)
			return IntFormat.format(value, 10, useCommas, (byte) -19
					);
		return Integer.toString(value);
	}
	static long packKey(int mid, int low, int high, int dummy) {
		// The shifts happen on int and the result is then widened to long. Mid 2, low 3, high 1
		// gives 66051 (0x10203).
		return high << 16 | mid << 8 | low;
	}


    public static String capitalizeSentences(String s, int dummy) {
		int length = s.length();
		char[] cs = new char[length];
		// 0: inside a word, 1: after a separator, 2: start of a sentence
		int state = 2;
		// Example: "hELLO. wORLD" becomes "Hello. World". After a space or other separator
		// mid-sentence, a letter stays uppercase only if it already was.
		for (int index = 0; index < length; index++) {
			char c = s.charAt(index);
			if (state == 0)
				c = Character.toLowerCase(c);
			else if (state == 2 || Character.isUpperCase(c))
				c = Character.toUpperCase(c);
			if (Character.isLetter(c))
				state = 0;
			else if (c == '.' || c == '?' || c == '!')
				state = 2;
			else if (Character.isSpaceChar(c)) {
				if (state != 2)
					state = 1;
			} else
				state = 1;
			cs[index] = c;
		}
		return new String(cs);
	}
}
