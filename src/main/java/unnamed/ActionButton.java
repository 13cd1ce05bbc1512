/*
 * Holds the box position and size, text insets, a selection anchor and caret index, a marker flag
 * and four colors for a text box, and paints a TextLayout into it. setConfig and setColors fill
 * that state. drawButton then clips to the box and splits the layout into the text before, inside
 * and after the selection. It fills a rectangle behind each selected glyph, draws the three parts,
 * and draws a caret at the caret index when the marker flag is set.
 */
package unnamed;

public class ActionButton {

    int x;
    int leftEdge;
    /**
     * Caret index into the layout; selectionStart is the other end of the selection, and the two
     * may be in either order.
     */
    int scrollOffset = 0;
    int width;
    int height;
    int rightInset;
    int bottomInset;
    int selectionStart = 0;
    boolean showMarker;
    int colorA;
    int colorB;
    int colorC;
    int colorD;
    static Sprite[] sprites;
    static PageCache pageCache;

    public void setColors(int primary, int shadow, int selected, int highlight, int unused) {
        colorA = primary;
        colorB = shadow;
        colorC = selected;
        colorD = highlight;
    }

    // Draws the text with the selected range highlighted and an optional caret.
    public void drawButton(TextLayout layout, ClippedSprite font, int unused) {
        if (null == font) {
            return;
        }

        int ascent = font.ascent;
        // 90% of the ascent, truncated and capped at the box height: ascent 12 gives 10, or 8 in
        // an 8-pixel-high box.
        int markerHeight = Math.min(height, (int) ((float) ascent * 0.9f));
        // The insets move the text origin left and up, so the content scrolls inside the clip.
        int originX = leftEdge - rightInset;
        int baseline = x - bottomInset + ascent;
        Draw2D.setClip(leftEdge, x, width + leftEdge, height + x);
        int start = selectionStart;
        int end = scrollOffset;

        // Anchor 7 and caret 3 give the range 3 to 7, so the split works either way round.
        if (start > end) {
            int swap = start;
            start = end;
            end = swap;
        }

        TextRange before = layout.rangeOf(0, start, (byte) 8);
        TextRange selected = layout.rangeOf(start, end, (byte) 8);
        TextRange after = layout.rangeOf(end, layout.size(-1897919085), (byte) 8);
        TextRange toCaret = layout.rangeOf(0, scrollOffset, (byte) 8);

        if (!selected.isEmpty(147383283)) {
            // Highlights are filled before any text is drawn so glyphs stay on top; each spans the
            // font's max ascent plus max descent, measured down from the glyph's top.
            int highlightHeight = font.maxAscent + font.maxDescent;

            for (int index = 0; index < selected.count(1907458407); index++) {
                SceneRenderer placement = selected.get(index, 1716209155);
                int glyphX = originX + placement.cameraX;
                int glyphWidth = font.glyphWidth(placement.keyChar);
                int glyphTop = baseline + placement.cameraY - ascent;
                Draw2D.fillRect(glyphX, glyphTop, glyphWidth, highlightHeight, colorD);
            }
        }

        if (!before.isEmpty(1421591264)) {
            font.drawRange(before, originX, baseline, colorA, colorB, -1);
        }

        if (!selected.isEmpty(21049589)) {
            font.drawRange(selected, originX, baseline, colorC, colorB, -1);
        }

        if (!after.isEmpty(2142273232)) {
            font.drawRange(after, originX, baseline, colorA, colorB, -1);
        }

        if (showMarker) {
            Pair caret = toCaret.endPosition((byte) 4);
            int caretX = originX + (Integer) caret.first;
            int caretY = baseline + (Integer) caret.second;
            int caretTop = caretY - markerHeight;
            Draw2D.drawLine(caretX, caretY, caretX, caretTop, colorA);

            // A colorB of -1 turns off the second line, which is drawn one pixel right and down.
            if (-1 != colorB) {
                Draw2D.drawLine(caretX + 1, caretY + 1, caretX + 1, caretTop + 1, colorB);
            }
        }
    }

    public void setConfig(int left, int top, int boxWidth, int boxHeight, int insetRight, int insetBottom, int extraX, int extraY, int scroll, int selection, boolean marker, byte unused) {
        leftEdge = left;
        x = top;
        width = boxWidth;
        height = boxHeight;
        rightInset = insetRight;
        bottomInset = insetBottom;
        scrollOffset = scroll;
        selectionStart = selection;
        showMarker = marker;
    }

}
