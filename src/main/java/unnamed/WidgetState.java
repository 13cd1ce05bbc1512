package unnamed;

public class WidgetState {

	/**
	 * Type-8 widget under the mouse, whose text shows as a tooltip.
	 */
	static ScriptState tooltipWidget;

	/**
	 * The tooltip's text (the one field a type-8 component decodes) in the plain font, in a box
	 * below and right of the mouse, kept on the canvas.
	 */
	static void drawTooltip(int dummy) {
		ScriptState widget = WidgetState.tooltipWidget;
		ClippedSprite font = PlayerSyncUtil.sharedHolder;
		if (null == widget || null == font || null == widget.textFirst || widget.textFirst.isEmpty()) {
			return;
		}
		int width = font.stringWidth(widget.textFirst) + 8;
		int height = font.maxAscent + font.maxDescent + 6;
		// Kept on the canvas across: the box's right edge stops at the canvas width, and its left
		// edge never goes below 0.
		int x = Math.max(0, Math.min(UidCounter.mouseX + 8, GameApplet.width - width));
		// If the box would pass the canvas bottom (TileType.counter) below the mouse, it shows
		// above the mouse.
		int y = UidCounter.mouseY + 20 + height > TileType.counter ? UidCounter.mouseY - height - 4 : UidCounter.mouseY + 20;
		Draw2D.setClipAuto();
		Draw2D.fillRect(x, y, width, height, 0xffffc8);
		Draw2D.drawRect(x, y, width, height, 0);
		font.draw(widget.textFirst, x + 4, y + 3 + font.maxAscent, 0, -1);
	}

	/**
	 * Drops the selected item and the selected spell.
	 */
	static void clearSelection(int dummy) {
		client.itemSelectionState = 0;
		client.isSpellSelected = false;
	}
}
