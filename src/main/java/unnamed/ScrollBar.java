package unnamed;

public class ScrollBar {

	/**
	 * Input on the 16-pixel scrollbar at (x, y) drawn by TextField.drawScrollbar: while the
	 * primary button is held, the arrows scroll by 4 and the track moves the thumb under the mouse.
	 */
	static void handleDrag(ScriptState widget, int x, int y, int height, int scrollHeight, int mouseX, int mouseY,
			int dummy) {
		// Columns x to x + 15 and rows y to y + height - 1 only; anything else, or another button,
		// does nothing.
		if (UidCounter.mouseButton != 1 || mouseX < x || mouseX >= x + 16 || mouseY < y || mouseY >= y + height) {
			return;
		}
		int scrollY = widget.scrollY;
		if (mouseY < y + 16) {
			scrollY -= 4;
		} else if (mouseY >= y + height - 16) {
			scrollY += 4;
		} else {
			// Thumb length follows the visible share, at least 8: height 100 and scrollHeight 400
			// give 68 * 100 / 400 = 17.
			int thumbHeight = Math.max(8, (height - 32) * height / scrollHeight);
			int track = height - 32 - thumbHeight;
			if (track > 0) {
				// With track 51 and range 300, a mouse 75 pixels below y gives (75 - 16 - 8) * 300
				// / 51 = 300, the bottom.
				scrollY = (mouseY - y - 16 - thumbHeight / 2) * (scrollHeight - height) / track;
			}
		}
		// Content shorter than the widget stays at 0.
		scrollY = Math.max(0, Math.min(scrollY, scrollHeight - height));
		// Only a real change redraws.
		if (scrollY != widget.scrollY) {
			widget.scrollY = scrollY;
			WidgetRefresher.invalidate(widget, dummy);
		}
	}
}
