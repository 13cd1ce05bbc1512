package unnamed;

/**
 * True-colour image: width by height pixels placed at offsetX, offsetY inside a maxWidth by
 * maxHeight frame. Pixel value 0 is transparent except in drawOpaque.
 */
public final class Sprite extends Draw2D {

    public int[] pixels;
    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int maxWidth;
    public int maxHeight;

    public Sprite() {
    }

    public Sprite(int[] pixels, int width, int height) {
        this.pixels = pixels;
        // A plain image fills its frame, with both offsets zero.
        this.width = this.maxWidth = width;
        this.height = this.maxHeight = height;
    }

    public Sprite(int width, int height) {
        this(new int[width * height], width, height);
    }

    public Sprite copy() {
        // Pixels are cloned, so the copy can change without touching this sprite.
        Sprite copy = new Sprite(this.pixels.clone(), this.width, this.height);
        copy.offsetX = this.offsetX;
        copy.offsetY = this.offsetY;
        copy.maxWidth = this.maxWidth;
        copy.maxHeight = this.maxHeight;
        return copy;
    }

    public void setTarget() {
        // Later Draw2D drawing goes into this sprite's own pixel array.
        Draw2D.bind(this.pixels, this.width, this.height);
    }

    /**
     * Expands the pixels to the whole frame so both offsets become zero.
     */
    public void flush() {
        // Nothing to do when the image already fills its frame.
        if (this.width != this.maxWidth || this.height != this.maxHeight) {
            int[] full = new int[this.maxWidth * this.maxHeight];

            for (int y = 0; y < this.height; y++) {
                // A 2 by 2 image at offset 1,1 in a 4 by 4 frame lands in rows and columns 1 to 2;
                // the rest stays 0, transparent.
                System.arraycopy(this.pixels, y * this.width, full, this.offsetX + (y + this.offsetY) * this.maxWidth, this.width);
            }

            this.pixels = full;
            this.width = this.maxWidth;
            this.height = this.maxHeight;
            this.offsetX = 0;
            this.offsetY = 0;
        }
    }

    /**
     * Adds a transparent border of the given size on every side; the frame grows to match.
     */
    public void pad(int size) {
        int newWidth = this.width + size * 2;
        // A 10 by 4 image padded by 2 becomes 14 by 8. The offsets stay valid, since frame and
        // image grow alike on every side.
        int[] padded = new int[newWidth * (this.height + size * 2)];

        for (int y = 0; y < this.height; y++) {
            System.arraycopy(this.pixels, y * this.width, padded, size + (y + size) * newWidth, this.width);
        }

        this.pixels = padded;
        this.width = newWidth;
        this.height += size * 2;
        this.maxWidth += size * 2;
        this.maxHeight += size * 2;
    }

    public void flipHorizontal() {
        for (int y = 0; y < this.height; y++) {
            // Reverses each row in place; the middle pixel of an odd width stays.
            for (int left = y * this.width, right = left + this.width - 1; left < right; left++, right--) {
                int swap = this.pixels[left];
                this.pixels[left] = this.pixels[right];
                this.pixels[right] = swap;
            }
        }

        // Mirrors the offset in the frame: width 4 at offsetX 1 in a frame of 10 moves to 5.
        this.offsetX = this.maxWidth - this.width - this.offsetX;
    }

    public void flipVertical() {
        int[] row = new int[this.width];

        // Swaps rows from both ends inward; the middle row of an odd height stays.
        for (int top = 0, bottom = this.height - 1; top < bottom; top++, bottom--) {
            System.arraycopy(this.pixels, top * this.width, row, 0, this.width);
            System.arraycopy(this.pixels, bottom * this.width, this.pixels, top * this.width, this.width);
            System.arraycopy(row, 0, this.pixels, bottom * this.width, this.width);
        }

        this.offsetY = this.maxHeight - this.height - this.offsetY;
    }

    /**
     * Colours every transparent pixel that touches an opaque one on its left, right, top or bottom.
     */
    public void outline(int color) {
        // Tests read a copy, so newly coloured pixels do not spread the outline further.
        int[] source = this.pixels.clone();

        for (int y = 0; y < this.height; y++) {
            for (int x = 0; x < this.width; x++) {
                int index = x + y * this.width;

                if (source[index] == 0 && (x > 0 && source[index - 1] != 0 || x < this.width - 1 && source[index + 1] != 0
                        || y > 0 && source[index - this.width] != 0 || y < this.height - 1 && source[index + this.width] != 0)) {
                    this.pixels[index] = color;
                }
            }
        }
    }

    /**
     * Colours every transparent pixel whose up-left neighbour is opaque, a shadow one pixel down
     * and right.
     */
    public void shadow(int color) {
        // Walks back from the bottom right so each test reads an up-left pixel not yet coloured in
        // this pass; row 0 and column 0 have no such neighbour.
        for (int y = this.height - 1; y > 0; y--) {
            for (int x = this.width - 1; x > 0; x--) {
                int index = x + y * this.width;

                if (this.pixels[index] == 0 && this.pixels[index - 1 - this.width] != 0) {
                    this.pixels[index] = color;
                }
            }
        }
    }

    public void draw(int x, int y) {
        this.blit(x, y, 256, false, 0, 0);
    }

    public void drawAlpha(int x, int y, int alpha) {
        this.blit(x, y, alpha, false, 0, 0);
    }

    public void drawOpaque(int x, int y) {
        this.blit(x, y, 256, true, 0, 0);
    }

    /**
     * Clipped unscaled blit; alpha 256 replaces, lower values blend over the target. Each pixel
     * is first mixed toward tint by tintAlpha / 256.
     */
    void blit(int x, int y, int alpha, boolean opaque, int tint, int tintAlpha) {
        x += this.offsetX;
        y += this.offsetY;
        // Clip to the Draw2D rectangle; an empty result draws nothing.
        int left = Math.max(x, Draw2D.clipLeft);
        int top = Math.max(y, Draw2D.clipTop);
        int right = Math.min(x + this.width, Draw2D.clipRight);
        int bottom = Math.min(y + this.height, Draw2D.clipBottom);

        for (int row = top; row < bottom; row++) {
            for (int column = left; column < right; column++) {
                int color = this.pixels[column - x + (row - y) * this.width];

                // drawOpaque writes value 0 pixels too instead of skipping them.
                if (color != 0 || opaque) {
                    // The tint mixes in before alpha; with tintAlpha 0 the pixel passes unchanged.
                    plot(column + row * Draw2D.width, tintAlpha == 0 ? color : mix(tint, color, tintAlpha), alpha);
                }
            }
        }
    }

    static void plot(int index, int color, int alpha) {
        // alpha 256 or more writes directly, with no blend.
        Draw2D.pixels[index] = alpha >= 256 ? color : mix(color, Draw2D.pixels[index], alpha);
    }

    // alpha / 256 of first plus the rest of second, per channel.
    static int mix(int first, int second, int alpha) {
        // Red and blue are multiplied together, green apart; the masks drop bits that spill below
        // each channel, and >>> keeps the top byte unsigned. 0xff0000 at alpha 128 over 0 gives
        // 0x7f0000.
        int keep = 256 - alpha;
        return ((first & 0xff00ff) * alpha + (second & 0xff00ff) * keep & 0xff00ff00)
                + ((first & 0xff00) * alpha + (second & 0xff00) * keep & 0xff0000) >>> 8;
    }

    public void drawBlended(int x, int y, int alpha, int color) {
        this.blit(x, y, 256, false, color, alpha);
    }

    /**
     * Draws the whole frame stretched to drawWidth by drawHeight, sampling the nearest pixel.
     */
    public void drawScaled(int x, int y, int drawWidth, int drawHeight) {
        if (drawWidth <= 0 || drawHeight <= 0) {
            return;
        }

        int top = Math.max(y, Draw2D.clipTop);
        int bottom = Math.min(y + drawHeight, Draw2D.clipBottom);
        int left = Math.max(x, Draw2D.clipLeft);
        int right = Math.min(x + drawWidth, Draw2D.clipRight);

        for (int row = top; row < bottom; row++) {
            // Rows map back through the whole frame, so margins scale too: a frame 20 high drawn
            // 40 high reads frame row 5 for screen row 10. Rows in a margin are skipped.
            int sourceY = (row - y) * this.maxHeight / drawHeight - this.offsetY;

            if (sourceY < 0 || sourceY >= this.height) {
                continue;
            }

            for (int column = left; column < right; column++) {
                int sourceX = (column - x) * this.maxWidth / drawWidth - this.offsetX;

                if (sourceX >= 0 && sourceX < this.width) {
                    int color = this.pixels[sourceX + sourceY * this.width];

                    // Value 0 stays transparent; there is no alpha here.
                    if (color != 0) {
                        Draw2D.pixels[column + row * Draw2D.width] = color;
                    }
                }
            }
        }
    }

    /**
     * Fills a boxWidth by boxHeight box at x, y, row r only from starts[r] for lengths[r]
     * pixels, with this sprite turned by angle (2048 per turn) about centerX, centerY, which
     * lands on the box centre. zoom 256 is one sprite pixel per screen pixel.
     */
    public void drawRotated(int x, int y, int boxWidth, int boxHeight, int centerX, int centerY, int angle, int zoom, int[] starts, int[] lengths) {
        // Fixed point with 16 fraction bits, scaled by zoom / 256; angle 512 is a quarter turn.
        int sin = (int) (Math.sin(angle * Math.PI / 1024.0) * 65536.0) * zoom >> 8;
        int cos = (int) (Math.cos(angle * Math.PI / 1024.0) * 65536.0) * zoom >> 8;

        for (int row = 0; row < boxHeight; row++) {
            int dy = row - boxHeight / 2;

            // Only starts[row] for lengths[row] pixels are filled, so both arrays need boxHeight
            // entries.
            for (int column = starts[row], end = column + lengths[row]; column < end; column++) {
                int dx = column - boxWidth / 2;
                // >> 16 drops the fraction. A zoom above 256 steps farther through the source per
                // screen pixel, so the sprite looks smaller.
                int sourceX = centerX + (dx * cos + dy * sin >> 16);
                int sourceY = centerY + (dy * cos - dx * sin >> 16);
                int screenX = x + column;
                int screenY = y + row;

                if (sourceX >= 0 && sourceX < this.width && sourceY >= 0 && sourceY < this.height && screenX >= Draw2D.clipLeft
                        && screenX < Draw2D.clipRight && screenY >= Draw2D.clipTop && screenY < Draw2D.clipBottom) {
                    // Copies value 0 pixels too, so they overwrite the target.
                    Draw2D.pixels[screenX + screenY * Draw2D.width] = this.pixels[sourceX + sourceY * this.width];
                }
            }
        }
    }
}
