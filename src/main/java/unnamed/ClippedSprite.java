/*
 * Draws glyphs in a given colour into Draw2D.pixels after clipping each glyph rectangle to
 * Draw2D's clip bounds. Both overrides trim the top, bottom, left and right edges in that order.
 * Each trim moves the source and destination start offsets and widens the per-row skip values. The
 * reduced rectangle then goes to blitGlyph or blitGlyphAlpha.
 */
package unnamed;

public final class ClippedSprite extends Sprite2 {

    public ClippedSprite(byte[] pixels, int[] palette, int[] palRed, int[] palGreen, int[] palBlue,
                         int[] indexMap, byte[][] loopDirections) {
        super(pixels, palette, palRed, palGreen, palBlue, indexMap, loopDirections);
    }

    @Override
    final void drawGlyph(byte[] glyph, int x, int y, int width, int height, int color) {
        // The destination is row-major with Draw2D.width pixels per row, so destStep is what is
        // left of a row after writing width pixels. It carries the write position to the next
        // row's first column.
        int destOffset = x + y * Draw2D.width;
        int destStep = Draw2D.width - width;
        int srcStep = 0;
        int srcOffset = 0;
        int clipped;
        // Top clip drops whole rows from both buffers. For y = -3 and clipTop = 0, clipped is 3,
        // so height shrinks by 3, srcOffset skips 3 * width glyph bytes and destOffset skips 3
        // full screen rows. Because y is reset here, the bottom check below uses the clipped y.
        if (y < Draw2D.clipTop) {
            clipped = Draw2D.clipTop - y;
            height -= clipped;
            y = Draw2D.clipTop;
            srcOffset += clipped * width;
            destOffset += clipped * Draw2D.width;
        }

        // Bottom clip only shortens height, since the rows cut off are the last ones. For y = 95,
        // height = 10 and clipBottom = 100, height becomes 5.
        if (y + height > Draw2D.clipBottom) {
            height -= y + height - Draw2D.clipBottom;
        }

        // Left clip skips the first clipped columns of every row. Both steps grow by the same
        // amount so each row still starts at the right column. For x = -2 and width = 8, width
        // becomes 6, srcStep 2 and destStep Draw2D.width - 8 + 2.
        if (x < Draw2D.clipLeft) {
            clipped = Draw2D.clipLeft - x;
            width -= clipped;
            x = Draw2D.clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        // Right clip cuts columns at the end of each row, so the offsets stay and only the row
        // steps grow to jump over the cut columns.
        if (x + width > Draw2D.clipRight) {
            clipped = x + width - Draw2D.clipRight;
            width -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        // A glyph lying wholly outside the clip ends with a width or height of zero or less and
        // nothing is drawn.
        if (width > 0 && height > 0) {
            blitGlyph(Draw2D.pixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep);
        }
    }

    @Override
    final void drawGlyphAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha) {
        int destOffset = x + y * Draw2D.width;
        int destStep = Draw2D.width - width;
        int srcStep = 0;
        int srcOffset = 0;
        int clipped;
        if (y < Draw2D.clipTop) {
            clipped = Draw2D.clipTop - y;
            height -= clipped;
            y = Draw2D.clipTop;
            srcOffset += clipped * width;
            destOffset += clipped * Draw2D.width;
        }

        if (y + height > Draw2D.clipBottom) {
            height -= y + height - Draw2D.clipBottom;
        }

        if (x < Draw2D.clipLeft) {
            clipped = Draw2D.clipLeft - x;
            width -= clipped;
            x = Draw2D.clipLeft;
            srcOffset += clipped;
            destOffset += clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (x + width > Draw2D.clipRight) {
            clipped = x + width - Draw2D.clipRight;
            width -= clipped;
            srcStep += clipped;
            destStep += clipped;
        }

        if (width > 0 && height > 0) {
            blitGlyphAlpha(Draw2D.pixels, glyph, color, srcOffset, destOffset, width, height, destStep, srcStep, alpha);
        }
    }

    public ClippedSprite(byte[] pixels) {
        super(pixels);
    }
}
