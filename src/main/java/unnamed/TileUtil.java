/*
 * Sets a client flag, packs a plane and coordinates into one int, and resets an 8x8 block of the
 * shared heights grid, copying edge values in from the neighbours to the left and below.
 */
package unnamed;

// scene tile propagation & flags
public class TileUtil {

    static void setClientFlag(boolean value, byte dummy) {
        client.optionFlag = value;
    }

    static int packCoords(int plane, int x, int y, int dummy) {
        // plane takes bits 28 and up, x bits 14 to 27 and y the low 14 bits, so an x or y of 16384
        // or more overlaps the next field. Example: plane 1, x 3, y 5 gives 268435456 + 49152 + 5
        // = 268484613.
        return plane << 28 | x << 14 | y;
    }

    static final void propagateTileOverlay(int plane, int x, int y, int dummy) {
        // The block covers x to x + 7 and y to y + 7, so the grid must have room for 8 cells past
        // x and y.
        for (int dx = 0; dx < 8; ++dx) {
            for (int dy = 0; dy < 8; ++dy) {
                TileData.heights[plane][x + dx][y + dy] = 0;
            }
        }
        // Column x, for rows y + 1 to y + 7, copies the column just to its left; row y is filled
        // the same way from below. The corner cell is handled last.
        if (x > 0) {
            for (int i = 1; i < 8; ++i) {
                TileData.heights[plane][x][y + i] = TileData.heights[plane][x - 1][y + i];
            }
        }
        if (y > 0) {
            for (int i = 1; i < 8; ++i) {
                TileData.heights[plane][x + i][y] = TileData.heights[plane][x + i][y - 1];
            }
        }
        // The corner takes the first nonzero value among left, below and diagonal. If all three
        // are zero, it stays 0.
        if (x > 0 && TileData.heights[plane][x - 1][y] != 0) {
            TileData.heights[plane][x][y] = TileData.heights[plane][x - 1][y];
        } else if (y > 0 && 0 != TileData.heights[plane][x][y - 1]) {
            TileData.heights[plane][x][y] = TileData.heights[plane][x][y - 1];
        } else if (x > 0 && y > 0 && 0 != TileData.heights[plane][x - 1][y - 1]) {
            TileData.heights[plane][x][y] = TileData.heights[plane][x - 1][y - 1];
        }
    }
}
