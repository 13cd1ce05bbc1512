package unnamed;

/**
 * The cells start (inclusive) to end (exclusive) of a TextLayout.
 */
public class TextRange {

    final TextLayout layout;
    final int start;
    final int end;

    TextRange(TextLayout layout, int start, int end) {
        this.layout = layout;
        this.start = start;
        this.end = end;
    }

    public boolean isEmpty(int dummy) {
        return this.start == this.end;
    }

    public int count(int dummy) {
        return this.end - this.start;
    }

    public SceneRenderer get(int index, int dummy) {
        // index counts from start, so get(0) is the range's first cell.
        return this.layout.getCell(this.start + index, (byte) 0);
    }

    /**
     * The x and y just after the last cell, where a caret after the range sits; 0, 0 when empty.
     */
    public Pair endPosition(byte dummy) {
        if (this.isEmpty(0)) {
            return new Pair(0, 0);
        }

        SceneRenderer last = this.get(this.count(0) - 1, 0);
        // The caret sits past the last cell: its x plus its width, on its y.
        return new Pair(last.cameraX + this.layout.charWidth(last, false, 1847840161), last.cameraY);
    }
}
