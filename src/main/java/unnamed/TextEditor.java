package unnamed;

import java.awt.datatransfer.DataFlavor;

/**
 * Editable text of a type-12 widget: text (laid out in a TextLayout, one cell per character),
 * font, colour, selection, scroll and limits. Setters return whether anything changed, so callers
 * redraw only then. The text needs the font for its layout, so it is set once the font is.
 */
public class TextEditor {
	final TextLayout layout = new TextLayout();
	String secondaryText = "";
	ClippedSprite font;
	int fontId = -1;
	int color;
	int maxLength;
	int maxLines;
	int padding;
	int style;
	int alignX;
	int alignY;
	int lineHeight;
	boolean focused;
	boolean editable = true;
	int selectionStart;
	int selectionEnd;
	int cursor;
	int scrollX;
	int scrollY;
	ScriptListener changeListener;
	ScriptListener focusListener;

	boolean isConfigured(int dummy) {
		return null != this.font;
	}

	int getRangeStart(int dummy) {
		return this.selectionStart;
	}

	int getRangeEnd(short dummy) {
		return this.selectionEnd;
	}

	int getOffsetX(int dummy) {
		return this.scrollX;
	}

	int getOffsetY(int dummy) {
		return this.scrollY;
	}

	String getText(int dummy) {
		return this.layout.getText((short) 0);
	}

	boolean setFont(ClippedSprite font, byte dummy) {
		// Compared by reference; the layout is handed the font again even when it is the same one.
		boolean changed = this.font != font;
		this.font = font;
		this.layout.setFont(font, 0);
		return changed;
	}

	boolean setFont(int fontId, byte dummy) {
		if (this.fontId == fontId) {
			return false;
		}
		this.fontId = fontId;
		// Font id -1 clears the font, so isConfigured turns false.
		this.font = -1 == fontId ? null
				: Dispatcher.loadFile(ErrorReporter.spritesArchive, ScriptArchives.loaderArchive, fontId, 0, (short) 9838);
		this.layout.setFont(this.font, 0);
		return true;
	}

	boolean setText(String text, int dummy) {
		// A maxLength of zero or less means no limit; longer text is cut, not rejected.
		if (this.maxLength > 0 && text.length() > this.maxLength) {
			text = text.substring(0, this.maxLength);
		}
		// Unchanged text leaves the layout alone and fires no listener.
		if (text.equals(this.getText(dummy))) {
			return false;
		}
		this.layout.setText(text, dummy);
		this.changed(dummy);
		return true;
	}

	/** Keeps the selection and cursor inside the text and tells the change listener. */
	void changed(int dummy) {
		this.refresh(dummy);
		if (null != this.changeListener) {
			this.changeListener.sendCacheRequest(dummy);
		}
	}

	/**
	 * A key typed into the field (client key code, its character or 0, the modifiers held as it
	 * went down: 1 ctrl, 4 shift): left, right, up, down, home and end move the cursor, with shift
	 * held carrying the selection's other end along, backspace and delete remove the selection or
	 * one character, any other printable character replaces the selection, within the length and
	 * line limits; ctrl-C and ctrl-V copy and paste through the system clipboard.
	 */
	void type(int keyCode, char keyChar, int modifiers, int dummy) {
		String before = this.getText(dummy);
		// selectionStart is the anchor and cursor the moving end; e.g. anchor 5, cursor 2 gives
		// the range 2 to 5.
		int start = Math.min(this.selectionStart, this.cursor);
		int end = Math.max(this.selectionStart, this.cursor);
		int size = this.layout.size(dummy);
		int to;
		boolean select = (modifiers & 4) != 0;
		if (keyCode == 96) {
			// Without shift, left over a selection collapses it to its start instead of moving;
			// right likewise goes to its end.
			to = start == end || select ? Math.max(0, this.cursor - 1) : start;
		} else if (keyCode == 97) {
			to = start == end || select ? Math.min(size, this.cursor + 1) : end;
		} else if (keyCode == 98 || keyCode == 99) {
			// Up and down go a line, to the offset nearest the cursor's x.
			to = this.layout.findLineOffset(this.cursor, keyCode == 98 ? -1 : 1, dummy);
		} else if (keyCode == 102) {
			to = 0;
		} else if (keyCode == 103) {
			to = size;
		} else if (keyCode == 85 || keyCode == 101 || keyChar >= ' ' && keyChar != 127) {
			// Any edit collapses the selection onto the new caret.
			select = false;
			// Backspace takes the character before the cursor, delete the one after it.
			if (start == end && keyCode == 85) {
				start = Math.max(0, start - 1);
			} else if (start == end && keyCode == 101) {
				end = Math.min(size, end + 1);
			}
			// The offset deleteRange returns is where a typed character is inserted.
			to = this.layout.deleteRange(start, end, (short) 0);
			if (keyCode != 85 && keyCode != 101) {
				// The length and line limits go to insertChar; the index of its result becomes the
				// caret.
				to = this.layout.insertChar(keyChar, to, this.maxLength, this.maxLines, dummy).getIndex((byte) 0);
			}
		} else if (keyCode == 66 && (modifiers & 1) != 0) {
			// Ctrl (client key 82) with C copies the selection to the system clipboard.
			if (start < end) {
				SampleResampler.gameClient.setClipboardText(before.substring(start, end), dummy);
			}
			// Copy changes neither text nor caret, so it leaves before the caret update.
			return;
		} else if (keyCode == 67 && (modifiers & 1) != 0) {
			// Ctrl with V puts the clipboard's text in place of the selection, within the limits.
			select = false;
			// The selection is deleted first, so the pasted text lands where the selection began.
			to = this.layout.insertText(pasted(dummy), this.layout.deleteRange(start, end, (short) 0), this.maxLength, this.maxLines, dummy).getIndex((byte) 0);
		} else {
			return;
		}
		// With shift held selectionStart stays as the anchor; otherwise the selection collapses
		// onto the new caret.
		this.selectionEnd = this.cursor = to;
		if (!select) {
			this.selectionStart = to;
		}
		// Caret moves alone do not notify the change listener.
		if (!before.equals(this.getText(dummy))) {
			this.changed(dummy);
		}
	}

	/** The system clipboard's text, or "" when it holds none. */
	static String pasted(int dummy) {
		try {
			return (String) SampleResampler.gameClient.getClipboard(dummy).getData(DataFlavor.stringFlavor);
		} catch (Exception e) {
			// Any failure to read text from the clipboard gives empty text, so a paste then only
			// removes the selection.
			return "";
		}
	}

	boolean setSecondaryText(String text, int dummy) {
		boolean changed = !text.equals(this.secondaryText);
		this.secondaryText = text;
		return changed;
	}

	boolean setColor(int color, int dummy) {
		boolean changed = this.color != color;
		this.color = color;
		return changed;
	}

	boolean setMaxLength(int maxLength, byte dummy) {
		boolean changed = this.maxLength != maxLength;
		this.maxLength = maxLength;
		// Lowering the limit cuts the current text at once, without calling the change listener.
		this.refresh(dummy);
		return changed;
	}

	boolean setFocused(boolean focused, byte dummy) {
		if (this.focused == focused) {
			return false;
		}
		this.focused = focused;
		// Only a loss of focus notifies the focus listener.
		if (!focused && null != this.focusListener) {
			this.focusListener.sendCacheRequest(dummy);
		}
		return true;
	}

	void setEditable(boolean editable, int dummy) {
		this.editable = editable;
	}

	boolean setSelection(int start, int end, int dummy) {
		// Both ends are clamped into 0..length; the cursor follows end, so end is the moving side.
		start = Math.max(0, Math.min(start, this.layout.size(dummy)));
		end = Math.max(0, Math.min(end, this.layout.size(dummy)));
		boolean changed = this.selectionStart != start || this.selectionEnd != end;
		this.selectionStart = start;
		this.selectionEnd = end;
		this.cursor = end;
		return changed;
	}

	void setCursor(int cursor, int dummy) {
		this.cursor = Math.max(0, Math.min(cursor, this.layout.size(dummy)));
	}

	boolean setScroll(int x, int y, int dummy) {
		boolean changed = this.scrollX != x || this.scrollY != y;
		this.scrollX = x;
		this.scrollY = y;
		return changed;
	}

	void setAlignment(int x, int y, byte dummy) {
		this.alignX = x;
		this.alignY = y;
	}

	void setLineHeight(int lineHeight, int dummy) {
		this.lineHeight = lineHeight;
		// The layout gets the same value as its line spacing.
		this.layout.setLineSpacing(lineHeight, (short) 0);
	}

	void setMaxLines(int maxLines, int dummy) {
		this.maxLines = maxLines;
	}

	void setPadding(int padding, byte dummy) {
		this.padding = padding;
	}

	void setStyle(int style, int dummy) {
		this.style = style;
	}

	void setSender(ClientStateSender listener, int dummy) {
		this.changeListener = listener;
	}

	void setClearer(CacheClearer listener, int dummy) {
		this.focusListener = listener;
	}

	/**
	 * Cuts the text to the length limit and keeps the selection and cursor inside it.
	 */
	void refresh(int dummy) {
		// Run after the text or limit changes, so the caret indices later used by substring and
		// deleteRange stay within the text.
		if (this.maxLength > 0 && this.layout.size(dummy) > this.maxLength) {
			this.layout.deleteRange(this.maxLength, this.layout.size(dummy), (short) 0);
		}
		int length = this.layout.size(dummy);
		this.selectionStart = Math.min(this.selectionStart, length);
		this.selectionEnd = Math.min(this.selectionEnd, length);
		this.cursor = Math.min(this.cursor, length);
	}
}
