package unnamed;

/**
 * The 2D raster: the bound pixel target and its clip rectangle (right and bottom exclusive).
 * Sprites and fonts extend it so they can sit in the definition caches.
 */
public class Draw2D extends Definition {

    public static int[] pixels;
    public static int width;
    public static int height;
    public static int clipTop = 0;
    public static int clipBottom = 0;
    public static int clipLeft = 0;
    public static int clipRight = 0;

    /**
     * Makes the given buffer the draw target and resets the clip to all of it.
     */
    public static void bind(int[] target, int targetWidth, int targetHeight) {
        pixels = target;
        width = targetWidth;
        height = targetHeight;
        // The clip is always reset, so any clip saved against an older target no longer fits.
        setClipAuto();
    }

    public static void setClipAuto() {
        clipLeft = 0;
        clipTop = 0;
        clipRight = width;
        clipBottom = height;
    }

    public static void setClip(int left, int top, int right, int bottom) {
        // Only the target's bounds are enforced. A left past right gives an empty clip, and fills
        // then write nothing.
        clipLeft = Math.max(left, 0);
        clipTop = Math.max(top, 0);
        clipRight = Math.min(right, width);
        clipBottom = Math.min(bottom, height);
    }

    /**
     * Narrows the current clip to its overlap with the given rectangle.
     */
    public static void clipTo(int left, int top, int right, int bottom) {
        // Repeated calls can only shrink the clip. An empty overlap makes every later fill write
        // nothing until the clip is set again.
        clipLeft = Math.max(clipLeft, left);
        clipTop = Math.max(clipTop, top);
        clipRight = Math.min(clipRight, right);
        clipBottom = Math.min(clipBottom, bottom);
    }

    public static void saveClip(int[] clip) {
        clip[0] = clipLeft;
        clip[1] = clipTop;
        clip[2] = clipRight;
        clip[3] = clipBottom;
    }

    public static void restoreClip(int[] clip) {
        clipLeft = clip[0];
        clipTop = clip[1];
        clipRight = clip[2];
        clipBottom = clip[3];
    }

    public static void fillRect(int x, int y, int w, int h, int color) {
        // The width shrinks by the cut-off amount before x moves, so the right edge stays where it
        // was.
        if (x < clipLeft) {
            w -= clipLeft - x;
            x = clipLeft;
        }

        if (y < clipTop) {
            h -= clipTop - y;
            y = clipTop;
        }

        // Width or height can end up zero or negative here, and the loops then write nothing.
        w = Math.min(w, clipRight - x);
        h = Math.min(h, clipBottom - y);

        for (int row = 0; row < h; row++) {
            // Rows are width apart in the buffer, whatever the clip.
            int index = x + (y + row) * width;

            for (int column = 0; column < w; column++) {
                pixels[index++] = color;
            }
        }
    }

    /**
     * Fills row by row from top to bottom, blending each row's colour from top to bottom.
     */
    public static void fillGradient(int x, int y, int w, int h, int top, int bottom) {
        for (int row = 0; row < h; row++) {
            // The mix runs from 0 up to just under 256. For h = 4 the rows get 0, 64, 128 and 192,
            // so the last row never reaches the bottom colour exactly. With h = 0 the loop never
            // runs, so nothing is divided by zero.
            int mix = row * 256 / h;
            // The two weights always add up to 256, so shifting right by 8 brings each channel
            // back into the range 0 to 255.
            int red = ((top >> 16 & 0xff) * (256 - mix) + (bottom >> 16 & 0xff) * mix) >> 8;
            int green = ((top >> 8 & 0xff) * (256 - mix) + (bottom >> 8 & 0xff) * mix) >> 8;
            int blue = ((top & 0xff) * (256 - mix) + (bottom & 0xff) * mix) >> 8;
            fillRect(x, y + row, w, 1, red << 16 | green << 8 | blue);
        }
    }

    public static void drawRect(int x, int y, int w, int h, int color) {
        drawHorizontalLine(x, y, w, color);
        // With h or w of 1 the opposite edges land on the same pixels.
        drawHorizontalLine(x, y + h - 1, w, color);
        drawVerticalLine(x, y, h, color);
        drawVerticalLine(x + w - 1, y, h, color);
    }

    public static void drawHorizontalLine(int x, int y, int length, int color) {
        fillRect(x, y, length, 1, color);
    }

    public static void drawVerticalLine(int x, int y, int length, int color) {
        fillRect(x, y, 1, length, color);
    }

    /**
     * Steps along the longer axis one pixel at a time (16.16 fixed point on the other axis).
     */
    public static void drawLine(int x1, int y1, int x2, int y2, int color) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        int steps = Math.max(Math.abs(dx), Math.abs(dy));

        if (steps == 0) {
            fillRect(x1, y1, 1, 1, color);
            return;
        }

        int stepX = (dx << 16) / steps;
        int stepY = (dy << 16) / steps;
        // Adding 0x8000 starts each axis half a pixel in, so the shift right by 16 rounds to the
        // nearest pixel.
        int x = (x1 << 16) + 0x8000;
        int y = (y1 << 16) + 0x8000;

        // The loop plots steps + 1 pixels, so both endpoints are drawn.
        for (int step = 0; step <= steps; step++, x += stepX, y += stepY) {
            fillRect(x >> 16, y >> 16, 1, 1, color);
        }
    }

    /**
     * Blends color over a filled circle; alpha 256 draws it opaque.
     */
    public static void fillCircleAlpha(int centerX, int centerY, int radius, int color, int alpha) {
        int top = Math.max(centerY - radius, clipTop);
        // The bottom is exclusive, hence the + 1. Rows are also limited to within radius of the
        // centre, so the square root below never gets a negative argument.
        int bottom = Math.min(centerY + radius + 1, clipBottom);
        int red = (color >> 16 & 0xff) * alpha;
        int green = (color >> 8 & 0xff) * alpha;
        // Each channel is premultiplied by alpha, and keep = 256 - alpha weights the old pixel, so
        // the weights add up to 256.
        int blue = (color & 0xff) * alpha;
        int keep = 256 - alpha;

        for (int y = top; y < bottom; y++) {
            int dy = y - centerY;
            int span = (int) Math.sqrt(radius * radius - dy * dy);
            int left = Math.max(centerX - span, clipLeft);
            int right = Math.min(centerX + span + 1, clipRight);

            for (int x = left, index = left + y * width; x < right; x++, index++) {
                int old = pixels[index];
                // In Java + binds tighter than >>, so each channel is (old * keep + new) >> 8.
                // With alpha 256, keep is 0 and the colour is written exactly.
                pixels[index] = ((old >> 16 & 0xff) * keep + red >> 8) << 16 | ((old >> 8 & 0xff) * keep + green >> 8) << 8
                        | (old & 0xff) * keep + blue >> 8;
            }
        }
    }

    /**
     * Fills row r of the mask from x + starts[r] for lengths[r] pixels.
     */
    public static void fillMask(int x, int y, int color, int[] starts, int[] lengths) {
        // Rows are counted by starts, so lengths must be at least as long.
        for (int row = 0; row < starts.length; row++) {
            fillRect(x + starts[row], y + row, lengths[row], 1, color);
        }
    }
}
