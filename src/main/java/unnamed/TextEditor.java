package unnamed;

/**
 * Editable text of a type-12 widget: text, font, colour, selection, scroll and limits. Setters
 * return whether anything changed, so callers redraw only then.
 */
public class TextEditor {
	String text = "";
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

	boolean setFont(ClippedSprite font, byte dummy) {
		boolean changed = this.font != font;
		this.font = font;
		return changed;
	}

	boolean setFont(int fontId, byte dummy) {
		if (this.fontId == fontId) {
			return false;
		}
		this.fontId = fontId;
		this.font = -1 == fontId ? null
				: Dispatcher.loadFile(ErrorReporter.spritesArchive, ScriptArchives.loaderArchive, fontId, 0, (short) 9838);
		return true;
	}

	boolean setText(String text, int dummy) {
		if (this.maxLength > 0 && text.length() > this.maxLength) {
			text = text.substring(0, this.maxLength);
		}
		if (text.equals(this.text)) {
			return false;
		}
		this.text = text;
		this.refresh(dummy);
		if (null != this.changeListener) {
			this.changeListener.sendCacheRequest(dummy);
		}
		return true;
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
		this.refresh(dummy);
		return changed;
	}

	boolean setFocused(boolean focused, byte dummy) {
		if (this.focused == focused) {
			return false;
		}
		this.focused = focused;
		if (!focused && null != this.focusListener) {
			this.focusListener.sendCacheRequest(dummy);
		}
		return true;
	}

	void setEditable(boolean editable, int dummy) {
		this.editable = editable;
	}

	boolean setSelection(int start, int end, int dummy) {
		start = Math.max(0, Math.min(start, this.text.length()));
		end = Math.max(0, Math.min(end, this.text.length()));
		boolean changed = this.selectionStart != start || this.selectionEnd != end;
		this.selectionStart = start;
		this.selectionEnd = end;
		this.cursor = end;
		return changed;
	}

	void setCursor(int cursor, int dummy) {
		this.cursor = Math.max(0, Math.min(cursor, this.text.length()));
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
		if (this.maxLength > 0 && this.text.length() > this.maxLength) {
			this.text = this.text.substring(0, this.maxLength);
		}
		int length = this.text.length();
		this.selectionStart = Math.min(this.selectionStart, length);
		this.selectionEnd = Math.min(this.selectionEnd, length);
		this.cursor = Math.min(this.cursor, length);
	}
}
