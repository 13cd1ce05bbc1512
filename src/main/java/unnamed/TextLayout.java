/*
 * Lays out text as a list of per-character SceneRenderer cells, each storing its char in keyChar
 * and its pixel position in cameraX and cameraY, measured with the font's charWidths and the line
 * spacing. Editing calls change the list, then call relayout from the first affected position
 * onward. The setters for wrap width, wrap mode, indent, line spacing and font re-lay out the
 * whole text when the value changes. offsetAt, findLineOffset, getWidth and getLineCount only read
 * the stored positions. charWidth dereferences font, so a font must be set before non-newline text
 * is inserted. The static cacheFile resolves and memoizes files under FileStore.directory.
 */
package unnamed;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class TextLayout {

	/**
	 * Integer.MAX_VALUE means no line is ever wide enough to wrap.
	 */
	int wrapWidth = Integer.MAX_VALUE;

	Sprite2 font;

	/**
	 * Vertical distance between lines; when it is still 0, setFont takes the font's ascent.
	 */
	int lineSpacing = 0;

	/**
	 * 0 moves only the overflowing character to the next line; 1 moves the whole word that follows
	 * the last space or tab on the line.
	 */
	int wrapMode;

	/**
	 * Used only as a zero or non-zero switch by charWidth; changing it re-lays out all cells.
	 */
	int indent;

	boolean wordWrap;

	boolean enabled;

	/**
	 * One SceneRenderer per character, in text order; positions are valid only after relayout.
	 */
	ArrayList cells;

	static CacheGroupLoader handle;

	public SceneRenderer getCell(int index, byte b) {
		return (SceneRenderer) this.cells.get(index);
	}

	DisplayState appendText(String text, int maxWidth, int maxHeight, int dummy) {
		return this.insertText(text, this.cells.size(), maxWidth, maxHeight, -1543747910);
	}

	public boolean isEmpty(byte b) {
		return this.cells.size() == 0;
	}

	void clear2(byte b) {
		this.cells.clear();
	}

	public String getText(short b) {
		if (this.isEmpty((byte) 73)) {
			return "";
		}
		// Presizes the builder to the cell count, since each cell adds one char.
		StringBuilder stringBuilder = new StringBuilder(this.size(-1820508160));
		for (int i = 0; i < this.size(-1856912879); i++) {
			stringBuilder.append(this.getCell(i, (byte) 6).keyChar);
		}
		return stringBuilder.toString();
	}

	public void setWrapWidth(int wrapWidth, boolean wordWrap, int dummy) {
		// Wrap widths under twice the ascent turn wrapping off; e.g. with ascent 10, a width of 15
		// becomes Integer.MAX_VALUE.
		if (null != this.font && wrapWidth < 2 * this.font.ascent) {
			wrapWidth = Integer.MAX_VALUE;
		}
		if (wrapWidth != this.wrapWidth || this.wordWrap != wordWrap) {
			this.wrapWidth = wrapWidth;
			this.wordWrap = wordWrap;
			this.relayout(0, this.cells.size(), false, -7529339);
		}
	}

	public void setIndent(int dent, byte b) {
		if (dent != this.indent) {
			this.indent = dent;
			this.relayout(0, this.cells.size(), false, -694618614);
		}
	}

	public void setLineSpacing(int lineSpacing, short b) {
		if (lineSpacing != this.lineSpacing) {
			this.lineSpacing = lineSpacing;
			this.relayout(0, this.cells.size(), false, -2005285924);
		}
	}

	public int getIndent(byte b) {
		return this.indent;
	}

	public DisplayState insertText(String text, int pos, int maxWidth, int maxHeight, int dummy) {
		// maxWidth limits the number of characters, not pixels, and maxHeight limits the line
		// count; 0 means no limit for either.
		if (maxWidth == 0) {
			maxWidth = Integer.MAX_VALUE;
		}
		// The text is already at the limit, so nothing is inserted and the true flag of
		// DisplayState is set.
		if (this.cells.size() >= maxWidth) {
			return new DisplayState(pos, true);
		}
		this.cells.ensureCapacity(this.cells.size() + text.length());
		int pos2 = pos;
		int j = 0;
		// Positions are built from the cell before the insertion point and that cell's width, so
		// the first new character starts right after it.
		SceneRenderer prevCell = this.cellBefore(pos2, -614261861);
		int w = this.widthBefore(pos2, (byte) 113);
		int hint = -1;
		SceneRenderer newCell;
		while (j < text.length()) {
			if (this.cells.size() >= maxWidth) {
				break;
			}
			newCell = new SceneRenderer();
			newCell.keyChar = text.charAt(j++);
			// A newline moves down one line, and w becomes 0 so the next character's x comes from
			// the newline cell alone.
			if (newCell.keyChar == '\n') {
				newCell.cameraY = prevCell.cameraY + this.getLineSpacing(-643607693);
				w = 0;
			} else {
				newCell.cameraX = w + prevCell.cameraX;
				newCell.cameraY = prevCell.cameraY;
				w = this.charWidth(newCell, false, 1847840161);
				// Mode 0 wraps this character at once; mode 1 only records the first overflowing
				// position as hint, and relayout then moves the whole word.
				if (this.wordWrap && w + newCell.cameraX > this.wrapWidth) {
					if (this.wrapMode == 0) {
						newCell.cameraX = 0;
						newCell.cameraY += this.getLineSpacing(-894143237);
					} else if (hint == -1) {
						hint = pos2;
					}
				}
			}
			prevCell = newCell;
			this.cells.add(pos2, newCell);
			pos2++;
		}
		// Relays out from the first position that needs word wrap, or else from just after the
		// inserted text. shiftOnly makes relayout stop at the first newline that is already in
		// place, or else move all later lines down by the same amount.
		this.relayout(hint == -1 ? pos2 : hint, this.cells.size(), true, -175371964);
		// Removes inserted characters from the end, one at a time, until the line count fits or
		// nothing inserted is left. The returned position is after the last kept character, with
		// the true flag set.
		if (0 != maxHeight && this.getLineCount(1075348843) > maxHeight) {
			do {
				if (pos == pos2) {
					break;
				}
				this.deleteChar(--pos2, -8448203);
			} while (this.getLineCount(1168703848) > maxHeight);
			return new DisplayState(pos2, true);
		}
		return new DisplayState(pos2, false);
	}

	public DisplayState setText(String text, int dummy) {
		this.clear2((byte) 1);
		// Zero limits mean the new text is never cut.
		return this.appendText(text, 0, 0, -1922985516);
	}

	public void setFont(Sprite2 renderer, int dummy) {
		if (this.font != renderer) {
			this.font = renderer;
			if (null != this.font) {
				if (0 == this.lineSpacing) {
					this.lineSpacing = this.font.ascent;
				}
				if (!this.isEmpty((byte) 45)) {
					this.relayout(0, this.cells.size(), false, 1645181643);
				}
			}
		}
	}

	/**
	 * Returns the width of the character before pos: a pos past the end uses the last cell, and
	 * pos 0 or an empty list gives 0.
	 */
	int widthBefore(int pos, byte b) {
		if (pos > 0 && !this.cells.isEmpty()) {
			if (pos >= this.cells.size()) {
				return this.cellWidth(this.cells.size() - 1, -1395397083);
			} else {
				return this.cellWidth(pos - 1, -1200935964);
			}
		} else {
			return 0;
		}
	}

	public int deleteRange(int data, int data2, short dummy) {
		// Endpoints may come in either order; the half-open range [lower, upper) is removed.
		if (data2 < data) {
			int temp = data2;
			data2 = data;
			data = temp;
		}
		this.cells.subList(data, data2).clear();
		int hint = data;
		// In word-wrap mode 1, layout restarts at the last space or tab before the deletion, so a
		// word that now fits on the previous line can move back up.
		if (this.wordWrap && 1 == this.wrapMode) {
			int k = data;
			while (k > 0) {
				k--;
				SceneRenderer cell = (SceneRenderer) this.cells.get(k);
				if (' ' == cell.keyChar || '\t' == cell.keyChar) {
					hint = k;
					break;
				}
			}
		}
		this.relayout(hint, this.cells.size(), true, -1065318208);
		return data;
	}

	/**
	 * Maps a pixel point to a character offset. It returns 0 with no font or with negative
	 * coordinates, and returns the text length for points beyond all text.
	 */
	public int offsetAt(int x, int y, short dummy) {
		if (null != this.font && x >= 0 && y >= 0) {
			if (this.wordWrap && x > this.wrapWidth) {
				return this.cells.size();
			}
			if (!this.cells.isEmpty()) {
				for (int i = 0; i < this.cells.size(); i++) {
					SceneRenderer cell = (SceneRenderer) this.cells.get(i);
					if (y <= cell.cameraY + this.getLineSpacing(-534651403)) {
						// Cells are stored top to bottom, so a point above this cell's line cannot
						// match any later cell.
						if (y < cell.cameraY) {
							break;
						}
						if (x < cell.cameraX) {
							return i > 0 ? i - 1 : 0;
						}
						// At the last cell of a line, a point inside that cell maps to it, and a
						// point to its right maps to the offset after it.
						if (i + 1 != this.cells.size() && ((SceneRenderer) this.cells
								.get(i + 1)).cameraY != cell.cameraY) {
							int width = this.charWidth((SceneRenderer) this.cells.get(i), false, 1847840161);
							if (x < cell.cameraX + width) {
								return i;
							}
							if (y <= cell.cameraY + this.getLineSpacing(493332152)) {
								return i + 1;
							}
						}
					}
				}
				SceneRenderer last = (SceneRenderer) this.cells.get(this.cells.size() - 1);
				if (x >= last.cameraX && x <= last.cameraX + this.lastCellWidth(-1535007927)) {
					if (y >= last.cameraY && y <= last.cameraY + this.getLineSpacing(615312923)) {
						return this.cells.size() - 1;
					}
				}
			}
			return this.cells.size();
		} else {
			return 0;
		}
	}

	public int getTextHeight(byte b) {
		// The last cell's y plus one ascent, so a single line of text is exactly one ascent high.
		return this.isEmpty((byte) 117) ? 0
				: this.font.ascent
				+ ((SceneRenderer) this.cells.get(this.cells.size() - 1)).cameraY;
	}

	public int getLineSpacing(int garbageValue) {
		return this.lineSpacing;
	}

	SceneRenderer lastCell(int dummy) {
		return 0 == this.cells.size() ? null
				: (SceneRenderer) this.cells.get(this.cells.size() - 1);
	}

	int lastCellWidth(int dummy) {
		return this.isEmpty((byte) 116) ? 0
				: this.charWidth((SceneRenderer) this.cells.get(this.cells.size() - 1), false,
				1847840161);
	}

	public int getWrapWidth(int dummy) {
		return this.wrapWidth;
	}

	public int getWrapMode(int dummy) {
		return this.wrapMode;
	}

	public void setWrapMode(int wrapMode, int dummy) {
		if (wrapMode != this.wrapMode) {
			this.wrapMode = wrapMode;
			this.relayout(0, this.cells.size(), false, 976302551);
		}
	}

	/**
	 * Positions the cells in [data, data2) one after another, starting from the cell before data.
	 */
	void relayout(int data, int data2, boolean shiftOnly, int dummy) {
		if (!this.isEmpty((byte) 60) && null != this.font) {
			SceneRenderer prevCell = this.cellBefore(data, -614261861);
			int prevWidth = this.widthBefore(data, (byte) 108);
			for (int i = data; i < data2; i++) {
				SceneRenderer cell = (SceneRenderer) this.cells.get(i);
				if (cell.keyChar == '\n') {
					int newY = prevCell.cameraY + this.getLineSpacing(2073393382);
					// shiftOnly assumes that each line after a newline is laid out correctly apart
					// from its y. If the newline already has the right y, nothing after it
					// changes. Otherwise, every remaining cell moves by the difference, and the
					// loop ends.
					if (shiftOnly) {
						if (cell.cameraY == newY) {
							break;
						}
						newY -= cell.cameraY;
						int next = i;
						while (true) {
							if (next >= data2) {
								break;
							}
							((SceneRenderer) this.cells.get(next)).cameraY += newY;
							++next;
						}
						break;
					}
					cell.cameraY = newY;
					newY = 0;
				} else {
					cell.cameraX = prevWidth + prevCell.cameraX;
					cell.cameraY = prevCell.cameraY;
					int cellWidth = this.charWidth(cell, false, 1847840161);
					// The character overflows the wrap width; e.g. x 95 plus width 8 against a
					// width of 100.
					if (this.wordWrap && cell.cameraX + cellWidth > this.wrapWidth) {
						boolean wrapped = false;
						int start;
						SceneRenderer searchCell;
						// Mode 1 searches back along the same line for a space or tab. The word
						// after it moves to the next line, shifted left by the x of its first
						// character, so that character lands at x 0.
						if (1 == this.wrapMode) {
							for (start = i; start > 0; --start) {
								searchCell = (SceneRenderer) this.cells.get(start - 1);
								if (searchCell.cameraY != cell.cameraY) {
									break;
								}
								if (searchCell.keyChar == ' ' || searchCell.keyChar == '\t') {
									SceneRenderer hint = (SceneRenderer) this.cells.get(start);
									int shiftX = hint.cameraX;
									int nextY = hint.cameraY + this.getLineSpacing(1114017994);
									for (int k = start; k <= i; ++k) {
										SceneRenderer currentCell = (SceneRenderer) this.cells.get(k);
										currentCell.cameraX -= shiftX;
										currentCell.cameraY = nextY;
									}
									wrapped = true;
									break;
								}
							}
						}
						// No break was found, or mode 0 is set: only this character starts the
						// next line, at x 0.
						if (!wrapped) {
							cell.cameraX = 0;
							cell.cameraY += this.getLineSpacing(-1320413063);
						}
					}
				}
				// prevCell is read again after any word move, so the next character follows the
				// adjusted position.
				prevCell = (SceneRenderer) this.cells.get(i);
				prevWidth = this.charWidth(prevCell, false, 1847840161);
			}
		}
	}

	/**
	 * Returns the cell before pos, clamping to the last cell for pos past the end, or a new
	 * SceneRenderer when pos is 0 or the list is empty.
	 */
	SceneRenderer cellBefore(int pos, int dummy) {
		if (pos > 0 && !this.cells.isEmpty()) {
			if (pos >= this.cells.size()) {
				return (SceneRenderer) this.cells.get(this.cells.size() - 1);
			} else {
				return (SceneRenderer) this.cells.get(pos - 1);
			}
		} else {
			return new SceneRenderer();
		}
	}

	int cellWidth(int index, int dummy) {
		return index < this.cells.size() ? this
				.charWidth((SceneRenderer) this.cells.get(index), false, 1847840161) : 0;
	}

	int charWidth(SceneRenderer cell, boolean unmasked, int dummy) {
		if (cell.keyChar == '\n') {
			return 0;
		} else if (!unmasked && this.indent != 0) {
			// a non-zero indent draws every character as '*'
			return this.font.charWidths[42];
		} else {
			// A character the font gives zero width is measured as a space, except a tab, which is
			// three spaces wide.
			int width = this.font.charWidths[cell.keyChar];
			if (width == 0) {
				if (cell.keyChar == '\t') {
					return this.font.charWidths[32] * 3;
				} else {
					return this.font.charWidths[32];
				}
			} else {
				return width;
			}
		}
	}

	/**
	 * Moves a caret by linesToScan lines, down when positive and up otherwise. It picks the offset
	 * on the target line whose x is closest to the right edge of the character before start.
	 */
	public int findLineOffset(int start, int linesToScan, int dummy) {
		if (null != this.font && !this.isEmpty((byte) 78) && start <= this.cells.size()) {
			int step;
			if (linesToScan > 0) {
				step = 1;
			} else {
				step = -1;
				linesToScan = -linesToScan;
			}
			int targetX = 0;
			int targetY = 0;
			int minDistance;
			if (start > 0) {
				SceneRenderer targetPrev = (SceneRenderer) this.cells.get(start - 1);
				targetX = targetPrev.cameraX + this.cellWidth(start - 1, 2008557271);
				targetY = targetPrev.cameraY;
			} else if (step == -1 && start == 0) {
				return 0;
			}
			// Large starting value that means no candidate has been seen yet.
			minDistance = 16777215;
			int bestOffset = start;
			int count = 0;
			int limit;
			if (step == 1) {
				limit = this.cells.size() + 1;
			} else {
				limit = 0;
			}
			// Each change in the y of the cell before i counts one more line. On the target line
			// the distances shrink and then grow, so the first distance that does not shrink ends
			// the search.
			for (int i = start + step; i != limit; i += step) {
				SceneRenderer prev = (SceneRenderer) this.cells.get(i - 1);
				if (targetY != prev.cameraY) {
					++count;
					targetY = prev.cameraY;
					if (count > linesToScan) {
						return bestOffset;
					}
				}
				if (linesToScan == count) {
					int distance = Math.abs(prev.cameraX
							+ this.cellWidth(i - 1, 1316669816) - targetX);
					if (distance >= minDistance) {
						return bestOffset;
					}
					minDistance = distance;
					bestOffset = i;
				}
			}
			// Moving down past the last line gives the text end.
			if (step == 1) {
				return this.cells.size();
			} else {
				// Moving up and reaching the start: the top line counts as one more line if the
				// last y seen was not 0. Offset 0, with x 0, wins when no candidate was found, or
				// when the target is the top line and the caret x is closer to 0 than the best
				// distance.
				if (targetY != 0) {
					count++;
				}
				if (minDistance != 16777215 && (linesToScan != count || targetX >= minDistance)) {
					return bestOffset;
				}
				return 0;
			}
		} else {
			return 0;
		}
	}

	public int getLineCount(int dummy) {
		// Text height divided by ascent; e.g. ascent 10 and spacing 10 with two lines gives a
		// height of 20 and a count of 2.
		return this.getTextHeight((byte) -98) / this.font.ascent;
	}

	public TextRange rangeOf(int start, int end, byte b) {
		// Gives the range with the lower endpoint first; equal or out-of-range endpoints give the
		// empty range (0, 0).
		if (start == end) {
			return new TextRange(this, 0, 0);
		} else if (start <= this.cells.size() && end <= this.cells.size()) {
			return end < start ? new TextRange(this, end, start)
					: new TextRange(this, start, end);
		} else {
			return new TextRange(this, 0, 0);
		}
	}

	public int deleteChar(int index, int dummy) {
		return this.deleteRange(index, index + 1, (short) 18262);
	}

	public int size(int dummy) {
		return this.cells.size();
	}

	public DisplayState insertChar(char c, int pos, int maxWidth, int maxHeight, int dummy) {
		return this.insertText(Character.toString(c), pos, maxWidth, maxHeight, -1981620154);
	}

	public int getWidth(byte b) {
		// For one line, the width is the right edge of the last cell.
		if (!this.cells.isEmpty() && this.getLineCount(404942954) == 1) {
			return 0 == this.cells.size() ? 0
					: ((SceneRenderer) this.cells.get(this.cells.size() - 1)).cameraX
					+ this.lastCellWidth(-1637818537);
		} else {
			int maxX = 0;
			int currentRow = -1;
			// Scanning backwards, the first cell met on each row is that row's last cell, so its
			// right edge is the row's width, and the result is the widest row.
			for (int i = this.cells.size() - 1; i >= 0; --i) {
				SceneRenderer cell = (SceneRenderer) this.cells.get(i);
				if (cell.cameraY != currentRow) {
					maxX = Math.max(this.charWidth(cell, false, 1847840161) + cell.cameraX, maxX);
					currentRow = cell.cameraY;
				}
			}
			return maxX;
		}
	}

	public TextLayout() {
		// Word wrap starts on in mode 0, and no width is set, so nothing wraps until setWrapWidth
		// is called.
		this.wordWrap = true;
		this.enabled = true;
		this.cells = new ArrayList();
		this.wrapMode = 0;
		this.indent = 0;
	}

	/**
	 * Returns the File cached for filename, or creates it under FileStore.directory. It throws if
	 * FileStore is not initialized or if the parent directory is missing.
	 */
	public static File cacheFile(String filename, int dummy) {
		if (!FileStore.initialized) {
			throw new RuntimeException("");
		} else {
			File cached = (File) FileStore.cachedFiles.get(filename);
			if (cached != null) {
				return cached;
			} else {
				File file = new File(FileStore.directory, filename);
				RandomAccessFile access = null;

				try {
					File parent = new File(file.getParent());
					if (!parent.exists()) {
						throw new RuntimeException("");
					}

					// Opening in "rw" mode creates the file if it is absent. Writing the first
					// byte back at offset 0 checks that both read and write work, and on an empty
					// file read() gives -1, so one byte with all bits set is written.
					access = new RandomAccessFile(file, "rw");
					int firstByte = access.read();
					access.seek(0L);
					access.write(firstByte);
					access.seek(0L);
					access.close();
					// Only files that pass the probe are memoized.
					FileStore.cachedFiles.put(filename, file);
					return file;
				} catch (Exception e) {
					// On any failure the file is closed if it was opened, and the error is
					// rethrown as a RuntimeException with no cause.
					try {
						if (access != null) {
							access.close();
							Object cleared = null;
						}
					} catch (Exception closeError) {
					}

					throw new RuntimeException();
				}
			}
		}
	}
}
