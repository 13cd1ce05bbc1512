package unnamed;

/**
 * Bitmap font: one palette-index glyph per CP1252 code, placed by its x and y offsets below the
 * line top (baseline minus ascent). Text may carry tags: col, shad, lt, gt, img and br.
 */
public abstract class Sprite2 extends Definition {

    // Icons drawn for <img=n>.
    public static ValueTable[] tables;

    /**
     * Indexed 0..255 by glyphIndex; the glyph tables must each hold 256 entries, as the
     * constructor reads all of them.
     */
    byte[][] glyphs;
    int[] xOffsets;
    int[] yOffsets;
    int[] widths;
    int[] heights;
    public int[] charWidths;
    public int ascent = 0;
    public int maxAscent;
    public int maxDescent;
    // Drawing state while tags are applied.
    int color;
    int shadow;

    Sprite2(byte[] metrics, int[] xOffsets, int[] yOffsets, int[] widths, int[] heights, int[] palette, byte[][] glyphs) {
        this.glyphs = glyphs;
        this.xOffsets = xOffsets;
        this.yOffsets = yOffsets;
        this.widths = widths;
        this.heights = heights;
        this.readMetrics(metrics);
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;

        // Glyphs with no rows are left out of the vertical extent.
        for (int glyph = 0; glyph < 256; glyph++) {
            if (heights[glyph] != 0) {
                top = Math.min(top, yOffsets[glyph]);
                bottom = Math.max(bottom, yOffsets[glyph] + heights[glyph]);
            }
        }

        // Rows the font reaches above and below the baseline, e.g. ascent 12, smallest yOffset 2
        // and lowest bottom 15 give maxAscent 10 and maxDescent 3.
        this.maxAscent = this.ascent - top;
        this.maxDescent = bottom - this.ascent;
    }

    /**
     * Metrics only: glyph arrays stay null and maxAscent and maxDescent stay 0.
     */
    Sprite2(byte[] metrics) {
        this.readMetrics(metrics);
    }

    /**
     * 256 advance widths, then the ascent.
     */
    void readMetrics(byte[] metrics) {
        this.charWidths = new int[256];

        // Widths are unsigned bytes, 0..255; codes past a short metrics array keep width 0.
        for (int glyph = 0; glyph < 256 && glyph < metrics.length; glyph++) {
            this.charWidths[glyph] = metrics[glyph] & 0xff;
        }

        // Without a byte 256 the ascent stays 0.
        if (metrics.length > 256) {
            this.ascent = metrics[256] & 0xff;
        }
    }

    abstract void drawGlyph(byte[] glyph, int x, int y, int width, int height, int color);

    abstract void drawGlyphAlpha(byte[] glyph, int x, int y, int width, int height, int color, int alpha);

    /**
     * Masked to 0..255 so the result always indexes the 256-entry tables.
     */
    static int glyphIndex(char character) {
        return TextCodec.charToByte(character, 588975054) & 0xff;
    }

    public int glyphWidth(char character) {
        return this.charWidths[glyphIndex(character)];
    }

    public int stringWidth(String text) {
        // Alpha -1 with draw false only measures; tags count, so img adds its icon's width and col
        // adds nothing.
        return text == null ? 0 : this.layout(text, 0, 0, -1, false);
    }

    public void draw(String text, int x, int y, int color, int shadow) {
        this.drawAlpha(text, x, y, color, shadow, 256);
    }

    public void drawCentered(String text, int x, int y, int color, int shadow) {
        // Integer halving rounds toward zero: a 7-pixel string starts at x - 3.
        this.draw(text, x - this.stringWidth(text) / 2, y, color, shadow);
    }

    /**
     * y is the baseline; shadow -1 draws none; alpha 256 is opaque.
     */
    public void drawAlpha(String text, int x, int y, int color, int shadow, int alpha) {
        if (text != null) {
            this.color = color;
            this.shadow = shadow;
            this.layout(text, x, y, alpha, true);
        }
    }

    /**
     * Walks the text, applying tags, and returns its width; draws it when draw is set.
     */
    int layout(String text, int x, int y, int alpha, boolean draw) {
        int startX = x;
        // /col and /shad go back to the values at the start of the call, not to the previous tag,
        // so tags do not nest.
        int baseColor = this.color;
        int baseShadow = this.shadow;

        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);
            // A '<' with no later '>' is drawn as an ordinary character.
            int end = character == '<' ? text.indexOf('>', index) : -1;

            if (end != -1) {
                String tag = text.substring(index + 1, end);
                // The loop's increment then steps past the '>'.
                index = end;

                // lt and gt fall through and are drawn as one character; every other tag, known or
                // not, is consumed without drawing.
                if (tag.equals("lt")) {
                    character = '<';
                } else if (tag.equals("gt")) {
                    character = '>';
                } else {
                    if (tag.startsWith("img=")) {
                        // A non-numeric number after img= throws NumberFormatException.
                        ValueTable icon = tables[Integer.parseInt(tag.substring(4))];

                        if (draw) {
                            // The icon sits on the baseline.
                            icon.draw(x, y - icon.fullHeight);
                        }

                        x += icon.fullWidth;
                    } else if (tag.startsWith("col=")) {
                        // Hex, so col=ff0000 gives 0xff0000. Tag changes stay in the fields after
                        // return, even when only measuring; drawAlpha and drawRange set them again
                        // first.
                        this.color = Integer.parseInt(tag.substring(4), 16);
                    } else if (tag.equals("/col")) {
                        this.color = baseColor;
                    } else if (tag.startsWith("shad=")) {
                        this.shadow = Integer.parseInt(tag.substring(5), 16);
                    } else if (tag.equals("shad")) {
                        // Shadow 0 is a black shadow; -1 is none.
                        this.shadow = 0;
                    } else if (tag.equals("/shad")) {
                        this.shadow = baseShadow;
                    }

                    continue;
                }
            }

            if (draw) {
                this.drawChar(character, x, y, alpha);
            }

            // Advances by the metric width, not the bitmap width or x offset.
            x += this.glyphWidth(character);
        }

        return x - startX;
    }

    /**
     * Draws one glyph, its shadow first, with its left edge at x and baseline y.
     */
    void drawChar(char character, int x, int y, int alpha) {
        int glyph = glyphIndex(character);
        int left = x + this.xOffsets[glyph];
        // e.g. baseline 100, ascent 12, yOffset 3 puts the glyph's top row at 91.
        int top = y - this.ascent + this.yOffsets[glyph];

        // Shadow first, one pixel down and right, so the glyph covers it.
        if (this.shadow != -1) {
            this.plotGlyph(glyph, left + 1, top + 1, this.shadow, alpha);
        }

        this.plotGlyph(glyph, left, top, this.color, alpha);
    }

    void plotGlyph(int glyph, int x, int y, int color, int alpha) {
        // Any alpha of 256 or more draws opaque.
        if (alpha >= 256) {
            this.drawGlyph(this.glyphs[glyph], x, y, this.widths[glyph], this.heights[glyph], color);
        } else {
            this.drawGlyphAlpha(this.glyphs[glyph], x, y, this.widths[glyph], this.heights[glyph], color, alpha);
        }
    }

    /**
     * Draws the laid-out cells of the range at their positions from x, y; a masked layout draws
     * '*' for every character.
     */
    public void drawRange(TextRange range, int x, int y, int color, int shadow, int unused) {
        this.color = color;
        this.shadow = shadow;

        for (int index = 0; index < range.count(0); index++) {
            SceneRenderer cell = range.get(index, 0);

            // Tags are not read here: each cell is one character, and newline cells draw nothing.
            if (cell.keyChar != '\n') {
                this.drawChar(range.layout.indent != 0 ? '*' : cell.keyChar, x + cell.cameraX, y + cell.cameraY, 256);
            }
        }
    }

    /**
     * Splits the text at br tags and, where widths is given, wraps each line to
     * widths[min(line, widths.length - 1)] at spaces. Stores the lines in lines when not null and
     * returns their count.
     */
    public int splitLines(String text, int[] widths, String[] lines) {
        int count = 0;

        // A limit of -1 keeps trailing empty pieces: "a<br>" is two lines, the second empty, and
        // empty text is one empty line.
        for (String paragraph : text.split("<br>", -1)) {
            String line = "";

            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                // Line n uses widths[n], the last width repeating for later lines; null widths
                // never wrap.
                int limit = widths == null ? Integer.MAX_VALUE : widths[Math.min(count, widths.length - 1)];

                // A word is never split: one wider than the limit stands alone on its line.
                if (!line.isEmpty() && this.stringWidth(joined) > limit) {
                    if (lines != null) {
                        // lines must have a slot per counted line, so callers size it with a
                        // counting pass using the same widths.
                        lines[count] = line;
                    }

                    count++;
                    joined = word;
                }

                line = joined;
            }

            if (lines != null) {
                lines[count] = line;
            }

            count++;
        }

        return count;
    }

    public int countLines(String text, int width) {
        return this.splitLines(text, new int[] {width}, null);
    }

    /**
     * Wraps the text into the box and draws it. xAlign and yAlign are 0 for left/top, 1 for
     * centre and 2 for right/bottom. lineHeight 0 uses the ascent.
     */
    public void drawLines(String text, int x, int y, int width, int height, int color, int shadow, int xAlign, int yAlign, int lineHeight) {
        if (lineHeight == 0) {
            lineHeight = this.ascent;
        }

        String[] lines = new String[this.countLines(text, width)];
        this.splitLines(text, new int[] {width}, lines);
        // e.g. height 50, lineHeight 12, three lines, maxAscent 10, maxDescent 3: spare 50 - 24 -
        // 13 = 13; yAlign 1 puts the first baseline at y + 10 + 6.
        int lineY = y + this.maxAscent + (height - lineHeight * (lines.length - 1) - this.maxAscent - this.maxDescent) * yAlign / 2;

        for (String line : lines) {
            this.draw(line, x + (width - this.stringWidth(line)) * xAlign / 2, lineY, color, shadow);
            lineY += lineHeight;
        }
    }

    /**
     * Escapes angle brackets so the text shows them instead of reading them as tags.
     */
    public static String escapeTags(String text) {
        StringBuilder escaped = new StringBuilder(text.length());

        for (int index = 0; index < text.length(); index++) {
            char character = text.charAt(index);

            if (character == '<') {
                // layout turns each of these back into the single character.
                escaped.append("<lt>");
            } else if (character == '>') {
                escaped.append("<gt>");
            } else {
                escaped.append(character);
            }
        }

        return escaped.toString();
    }

    /**
     * Non-zero source bytes become color and zero bytes leave dest as is; srcStep and destStep are
     * added after each row, beyond the width already walked.
     */
    static void blitGlyph(int[] dest, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep) {
        for (int row = 0; row < height; row++, destOffset += destStep, srcOffset += srcStep) {
            for (int column = 0; column < width; column++, destOffset++) {
                if (glyph[srcOffset++] != 0) {
                    dest[destOffset] = color;
                }
            }
        }
    }

    /**
     * As blitGlyph, but each set pixel is blended with what lies under it by alpha.
     */
    static void blitGlyphAlpha(int[] dest, byte[] glyph, int color, int srcOffset, int destOffset, int width, int height, int destStep, int srcStep, int alpha) {
        for (int row = 0; row < height; row++, destOffset += destStep, srcOffset += srcStep) {
            for (int column = 0; column < width; column++, destOffset++) {
                if (glyph[srcOffset++] != 0) {
                    dest[destOffset] = Sprite.mix(color, dest[destOffset], alpha);
                }
            }
        }
    }
}
