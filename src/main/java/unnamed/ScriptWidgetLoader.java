package unnamed;

import java.util.Arrays;

/**
 * Key state the game reads (client.keyboard), kept from the key handler's events: keys held now,
 * and a queue of presses for pollKey. Also the world list's arrow sprites.
 */
public class ScriptWidgetLoader implements InputListener {

	static Sprite rightArrow;
	static Sprite nextButton;

	/**
	 * Key codes outside 0 to 111 are ignored by every handler and read as up.
	 */
	final boolean[] down = new boolean[112];
	final int[] queue = new int[128];
	int queueRead;
	int queueWrite;
	/**
	 * Key taken by the last successful pollKey.
	 */
	int keyCode;

	@Override
	public boolean isPressed(int keyCode, byte unused) {
		if (keyCode >= 0 && keyCode < this.down.length) {
			this.down[keyCode] = true;
			this.queue[this.queueWrite] = keyCode;
			// The mask needs the queue length to stay 128; read equal to write means empty, so at
			// most 127 keys wait unread.
			this.queueWrite = this.queueWrite + 1 & 127;
			// A full queue drops its oldest key.
			if (this.queueWrite == this.queueRead) {
				this.queueRead = this.queueRead + 1 & 127;
			}
			// This cycle's keys for the onKey hooks and the focused text field; the character
			// typed with the key, if any, follows as its own event.
			if (client.typedKeyCount < client.typedKeyCodes.length) {
				// down[keyCode] is set first, so pressing ctrl itself reports modifier 1.
				client.typedKeyModifiers[client.typedKeyCount] = this.modifiers();
				client.typedKeyCodes[client.typedKeyCount] = keyCode;
				// Char 0 marks no character yet; isTyped fills it in.
				client.typedKeyChars[client.typedKeyCount++] = 0;
			}
		}
		return false;
	}

	@Override
	public boolean isReleased(int keyCode, byte unused) {
		if (keyCode >= 0 && keyCode < this.down.length) {
			this.down[keyCode] = false;
		}
		return false;
	}

	@Override
	public boolean isHeld(boolean state, int unused) {
		// Losing focus releases every key.
		if (!state) {
			// Only held state clears; queued presses stay for pollKey.
			Arrays.fill(this.down, false);
		}
		return false;
	}

	// Characters typed and not yet taken by the login screen (LoginState.handleInput).
	final StringBuilder typed = new StringBuilder();

	@Override
	public boolean isTyped(char character, int unused) {
		// Past 128 untaken characters, further ones are dropped.
		if (this.typed.length() < 128) {
			this.typed.append(character);
		}
		// A character joins the latest key event only while that event has none; a second
		// character gets its own event.
		if (client.typedKeyCount > 0 && client.typedKeyChars[client.typedKeyCount - 1] == 0) {
			client.typedKeyChars[client.typedKeyCount - 1] = character;
		} else if (client.typedKeyCount < client.typedKeyCodes.length) {
			// A character with no key code of the client's own.
			client.typedKeyModifiers[client.typedKeyCount] = this.modifiers();
			client.typedKeyCodes[client.typedKeyCount] = -1;
			client.typedKeyChars[client.typedKeyCount++] = character;
		}
		return false;
	}

	/**
	 * Ctrl (1) and shift (4) as held now, while the events are handed on in their order: a key
	 * pressed with ctrl has it, however soon both go up again.
	 */
	int modifiers() {
		return (this.down[82] ? 1 : 0) | (this.down[81] ? 4 : 0);
	}

	boolean pollKey(byte dummy) {
		// An empty queue leaves keyCode at its last value.
		if (this.queueRead == this.queueWrite) {
			return false;
		}
		this.keyCode = this.queue[this.queueRead];
		this.queueRead = this.queueRead + 1 & 127;
		return true;
	}

	boolean isKeyDown(int keyCode, byte dummy) {
		// Out-of-range codes read as up instead of throwing.
		return keyCode >= 0 && keyCode < this.down.length && this.down[keyCode];
	}

	/**
	 * Keys that went down this tick.
	 */
	int[] getPressedKeys(byte dummy) {
		return keysIn(KeyInput.pressed);
	}

	int[] getHeldKeys(int dummy) {
		return keysIn(this.down);
	}

	static int[] keysIn(boolean[] keys) {
		int count = 0;
		for (boolean key : keys) {
			if (key) {
				++count;
			}
		}
		// Counted first, so the array is exactly sized; codes come out ascending, e.g. down[3] and
		// down[81] give {3, 81}.
		int[] codes = new int[count];
		count = 0;
		for (int code = 0; code < keys.length; ++code) {
			if (keys[code]) {
				codes[count++] = code;
			}
		}
		return codes;
	}

	/**
	 * Redraws the widget with this id and child index (script op 1121).
	 */
	static void invalidateWidget(int id, int childIndex, byte dummy) {
		WidgetRefresher.invalidate(NodeLookup.getComponent(id, childIndex, dummy), dummy);
	}
}
