/*
 * Holds a palette-indexed image whose stored pixels cover a cropped block placed at offsetX,
 * offsetY inside a larger full size, and draws it into the shared Draw2D pixel buffer. pad widens
 * the stored pixels to the full size, and adjustBrightness shifts every palette color. draw copies
 * at 1:1 and drawScaled resamples with 16.16 fixed-point steps. Both clip against the Draw2D clip
 * bounds and pass the result to a static row loop that skips palette index 0 as transparent.
 */
package unnamed;

public final class ValueTable extends Draw2D {

    /**
     * fullWidth and fullHeight are the logical image size; croppedWidth and croppedHeight are the
     * size of the stored pixels, which start at offsetX, offsetY within it.
     */
    public int fullWidth;
    public int croppedWidth;
    public int fullHeight;
    public int croppedHeight;
    public int[] palette;
    public byte[] pixels;
    public int offsetX;
    public int offsetY;

    public void pad() {
        if (croppedWidth == fullWidth && croppedHeight == fullHeight) {
            return;
        }

        // Copy the cropped pixels into a buffer covering the full size.
        byte[] padded = new byte[fullWidth * fullHeight];
        int sourceIndex = 0;

        for (int row = 0; row < croppedHeight; row++) {
            for (int column = 0; column < croppedWidth; column++) {
                // Full 4x4 with a 2x2 block at (1, 1): source byte 0 lands at 1 + 1 * 4 = 5. Bytes
                // outside the block stay 0, which draws as transparent.
                padded[column + offsetX + (row + offsetY) * fullWidth] = pixels[sourceIndex++];
            }
        }

        pixels = padded;
        // With zero offsets and the cropped size equal to the full size, later draws treat the
        // image as uncropped.
        croppedWidth = fullWidth;
        croppedHeight = fullHeight;
        offsetX = 0;
        offsetY = 0;
    }

    public void adjustBrightness(int redDelta, int greenDelta, int blueDelta) {
        for (int index = 0; index < palette.length; index++) {
            int red = (palette[index] >> 16 & 0xff) + redDelta;

            if (red < 0) {
                red = 0;
            } else if (red > 255) {
                red = 255;
            }

            int green = (palette[index] >> 8 & 0xff) + greenDelta;

            if (green < 0) {
                green = 0;
            } else if (green > 255) {
                green = 255;
            }

            int blue = (palette[index] & 0xff) + blueDelta;

            if (blue < 0) {
                blue = 0;
            } else if (blue > 255) {
                blue = 255;
            }

            // Each channel is clamped to 0 to 255, so red 250 plus 10 gives 255; bits above the
            // low 24 are not kept.
            palette[index] = (red << 16) + (green << 8) + blue;
        }
    }

    public void drawScaled(int drawX, int drawY, int drawWidth, int drawHeight) {
        int visibleWidth = croppedWidth;
        int visibleHeight = croppedHeight;
        int sourceX = 0;
        int sourceY = 0;
        int totalWidth = fullWidth;
        int totalHeight = fullHeight;
        // Source steps per destination pixel, in 16.16 fixed point.
        int stepX = (totalWidth << 16) / drawWidth;
        // drawWidth and drawHeight must be nonzero. A full width of 40 drawn 20 wide gives stepX
        // 0x20000, two source pixels per destination pixel.
        int stepY = (totalHeight << 16) / drawHeight;

        if (offsetX > 0) {
            // Destination pixels that fall in the empty margin, rounded up, with sourceX keeping
            // the leftover: offsetX 3 with stepX 0x20000 skips 2 and starts 1 pixel into the
            // stored row.
            int skipped = ((offsetX << 16) + stepX - 1) / stepX;
            drawX += skipped;
            sourceX += skipped * stepX - (offsetX << 16);
        }

        if (offsetY > 0) {
            int skipped = ((offsetY << 16) + stepY - 1) / stepY;
            drawY += skipped;
            sourceY += skipped * stepY - (offsetY << 16);
        }

        if (visibleWidth < totalWidth) {
            // Only columns that land inside the stored pixels are drawn: width 10 from sourceX
            // 0x10000 in steps of 0x20000 gives 5, reading columns 1, 3, 5, 7 and 9.
            drawWidth = ((visibleWidth << 16) - sourceX + stepX - 1) / stepX;
        }

        if (visibleHeight < totalHeight) {
            drawHeight = ((visibleHeight << 16) - sourceY + stepY - 1) / stepY;
        }

        // Computed before clipping; each clip step below moves it along with the source position.
        int destIndex = drawX + drawY * Draw2D.width;
        int destSkip = Draw2D.width - drawWidth;

        if (drawY + drawHeight > Draw2D.clipBottom) {
            drawHeight -= drawY + drawHeight - Draw2D.clipBottom;
        }

        // Each clipped row advances the destination by one screen row and the source by stepY.
        if (drawY < Draw2D.clipTop) {
            int clipped = Draw2D.clipTop - drawY;
            drawHeight -= clipped;
            destIndex += clipped * Draw2D.width;
            sourceY += stepY * clipped;
        }

        if (drawX + drawWidth > Draw2D.clipRight) {
            int clipped = drawX + drawWidth - Draw2D.clipRight;
            drawWidth -= clipped;
            destSkip += clipped;
        }

        // Left clipping moves the start right and widens the row-end skip by the same amount.
        if (drawX < Draw2D.clipLeft) {
            int clipped = Draw2D.clipLeft - drawX;
            drawWidth -= clipped;
            destIndex += clipped;
            sourceX += stepX * clipped;
            destSkip += clipped;
        }

        // If clipping leaves no width or height, the loops in plotScaledRows write nothing.
        plotScaledRows(Draw2D.pixels, pixels, palette, sourceX, sourceY, destIndex, destSkip, drawWidth, drawHeight, stepX, stepY, visibleWidth);
    }

    public void draw(int drawX, int drawY) {
        // The stored block is drawn at its offset inside the full image.
        int left = drawX + offsetX;
        int top = drawY + offsetY;
        int destIndex = left + top * Draw2D.width;
        int sourceIndex = 0;
        int rows = croppedHeight;
        int columns = croppedWidth;
        int destSkip = Draw2D.width - columns;
        int sourceSkip = 0;

        // Runs before column clipping, because it skips whole stored rows using the unclipped
        // column count.
        if (top < Draw2D.clipTop) {
            int clipped = Draw2D.clipTop - top;
            rows -= clipped;
            top = Draw2D.clipTop;
            sourceIndex += clipped * columns;
            destIndex += clipped * Draw2D.width;
        }

        if (top + rows > Draw2D.clipBottom) {
            rows -= top + rows - Draw2D.clipBottom;
        }

        // Both start indexes move right and both skips grow, so every row still starts at the same
        // column.
        if (left < Draw2D.clipLeft) {
            int clipped = Draw2D.clipLeft - left;
            columns -= clipped;
            left = Draw2D.clipLeft;
            sourceIndex += clipped;
            destIndex += clipped;
            sourceSkip += clipped;
            destSkip += clipped;
        }

        if (left + columns > Draw2D.clipRight) {
            int clipped = left + columns - Draw2D.clipRight;
            columns -= clipped;
            sourceSkip += clipped;
            destSkip += clipped;
        }

        if (columns <= 0 || rows <= 0) {
            return;
        }

        plotRows(Draw2D.pixels, pixels, palette, sourceIndex, destIndex, columns, rows, destSkip, sourceSkip);
    }

    static void plotScaledRows(int[] dest, byte[] source, int[] colors, int sourceX, int sourceY, int destIndex, int destSkip, int width, int height, int stepX, int stepY, int sourceWidth) {
        int startX = sourceX;

        for (int row = -height; row < 0; row++) {
            // Row start in the stored pixels, from the integer part of sourceY; sourceWidth is the
            // stored row width.
            int rowOffset = (sourceY >> 16) * sourceWidth;

            for (int column = -width; column < 0; column++) {
                byte index = source[(sourceX >> 16) + rowOffset];

                // Palette index 0 is transparent.
                if (index != 0) {
                    dest[destIndex++] = colors[index & 0xff];
                } else {
                    destIndex++;
                }

                sourceX += stepX;
            }

            sourceY += stepY;
            // Each row restarts at the clipped start column.
            sourceX = startX;
            destIndex += destSkip;
        }
    }

    static void plotRows(int[] dest, byte[] source, int[] colors, int sourceIndex, int destIndex, int width, int height, int destSkip, int sourceSkip) {
        // Each row is copied four pixels at a time, then the remainder.
        int blocks = -(width >> 2);
        // Width 7 gives one block of four and a remainder of three.
        int remainder = -(width & 3);

        for (int row = -height; row < 0; row++) {
            for (int column = blocks; column < 0; column++) {
                byte index = source[sourceIndex++];

                if (index != 0) {
                    dest[destIndex++] = colors[index & 0xff];
                } else {
                    destIndex++;
                }

                index = source[sourceIndex++];

                if (index != 0) {
                    dest[destIndex++] = colors[index & 0xff];
                } else {
                    destIndex++;
                }

                index = source[sourceIndex++];

                if (index != 0) {
                    dest[destIndex++] = colors[index & 0xff];
                } else {
                    destIndex++;
                }

                index = source[sourceIndex++];

                if (index != 0) {
                    dest[destIndex++] = colors[index & 0xff];
                } else {
                    destIndex++;
                }
            }

            for (int column = remainder; column < 0; column++) {
                byte index = source[sourceIndex++];

                if (index != 0) {
                    dest[destIndex++] = colors[index & 0xff];
                } else {
                    destIndex++;
                }
            }

            destIndex += destSkip;
            // The skips step past the clipped or unused part of each row.
            sourceIndex += sourceSkip;
        }
    }

}
