package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** Sprites and fonts decoded from the cache's sprite format and drawn into the 2D raster. */
class SpriteDrawTest {

	/**
	 * No drawn colour uses this value, so untouched pixels can be told apart.
	 */
	static final int BACK = 0x123456;

	/**
	 * Sprite file: each frame's format byte and pixels, the palette (from index 1), then the frame
	 * size, palette size, the four per-frame tables and the frame count. frames[i] = {x, y, w, h}.
	 */
	static byte[] spriteFile(int maxWidth, int maxHeight, int[] palette, int[][] frames, byte[][] pixels, int format) {
		PacketBuffer buf = new PacketBuffer(new byte[4096]);
		for (int i = 0; i < frames.length; i++) {
			buf.writeByte(format, (short) 0);
			// A frame with no pixels writes no bytes; the font's unused characters rely on this.
			byte[] rows = pixels[i] == null ? new byte[0] : pixels[i];
			int w = frames[i][2];
			int h = frames[i][3];
			for (int n = 0; n < rows.length; n++) {
				// Format 1 is stored column by column. With w 3 and h 2, byte 1 is rows[3], the
				// first pixel of row 1.
				buf.writeByte(format == 0 ? rows[n] : rows[n % h * w + n / h], (short) 0);
			}
		}
		// Index 0 is the clear index and is not stored, so the palette count excludes it.
		for (int i = 1; i < palette.length; i++) {
			buf.writeMedium(palette[i], (byte) 0);
		}
		buf.writeShort(maxWidth, (byte) 0);
		buf.writeShort(maxHeight, (byte) 0);
		buf.writeByte(palette.length - 1, (short) 0);
		for (int field = 0; field < 4; field++) {
			for (int[] frame : frames) {
				buf.writeShort(frame[field], (byte) 0);
			}
		}
		buf.writeShort(frames.length, (byte) 0);
		return Arrays.copyOf(buf.data, buf.position);
	}

	static int[] raster(int width, int height) {
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, BACK);
		Draw2D.bind(pixels, width, height);
		return pixels;
	}

	@Test
	void spriteDecodedColumnWiseDrawsAtItsOffsetWithIndexZeroClear() throws Exception {
		byte[] file = spriteFile(6, 5, new int[] {0, 0xff0000, 0x00ff00, 0x000000},
				new int[][] {{1, 2, 3, 2}}, new byte[][] {{1, 0, 2, 2, 3, 0}}, 1);
		CacheArchive archive = CacheArchiveTest.archiveWith(30, file);
		Sprite sprite = SpriteLoader.loadSprite(archive, 0, 0, 0);
		assertEquals(6, sprite.maxWidth);
		int[] pixels = raster(8, 6);

		// (2, 1) plus the frame offset (1, 2) puts the frame's top left at pixel (3, 3).
		sprite.draw(2, 1);

		int[] expected = new int[48];
		Arrays.fill(expected, BACK);
		expected[3 * 8 + 3] = 0xff0000;
		expected[3 * 8 + 5] = 0x00ff00;
		expected[4 * 8 + 3] = 0x00ff00;
		// Stored black becomes 1 so that it is not taken for the clear index.
		expected[4 * 8 + 4] = 1;
		assertArrayEquals(expected, pixels);
		// The group has only file 0.
		assertNull(SpriteLoader.loadSprite(archive, 0, 1, 0));
	}

	@Test
	void fontDrawsGlyphsAndIconsFromTheBaselineInTagColoursWithinTheClip() throws Exception {
		int[][] frames = new int[256][4];
		byte[][] glyphs = new byte[256][];
		frames['a'] = new int[] {0, 1, 2, 2};
		glyphs['a'] = new byte[] {1, 0, 0, 1};
		frames['b'] = new int[] {1, 0, 1, 4};
		glyphs['b'] = new byte[] {1, 1, 1, 1};
		byte[] metrics = new byte[257];
		metrics['a'] = 3;
		metrics['b'] = 2;
		// Entry 256 follows the per-character advances and is the ascent: baseline 6 minus 4 gives
		// line top 2.
		metrics[256] = 4;
		CacheArchive sprites = CacheArchiveTest.archiveWith(31, spriteFile(4, 4, new int[] {0, 1}, frames, glyphs, 0));
		CacheArchive metricsArchive = CacheArchiveTest.archiveWith(32, metrics);
		ClippedSprite font = Dispatcher.loadFile(sprites, metricsArchive, 0, 0, (short) 0);
		// An indexed icon for <img=0>: 3 by 3, its one stored row (green, clear) at (1, 0).
		ValueTable icon = new ValueTable();
		icon.fullWidth = icon.fullHeight = 3;
		icon.croppedWidth = 2;
		icon.croppedHeight = 1;
		icon.offsetX = 1;
		icon.palette = new int[] {0, 0x00ff00};
		icon.pixels = new byte[] {1, 0};
		Sprite2.tables = new ValueTable[] {icon};
		// 3 for 'a', 2 for 'b' and the icon's full width 3 make 8.
		assertEquals(8, font.stringWidth("ab<img=0>"));
		int[] pixels = raster(10, 6);
		// Only x 2 to 9 and rows 0 to 4 can change. Column 1 and row 5 stay BACK.
		Draw2D.setClip(2, 0, 10, 5);

		font.draw("a<col=ff>b<img=0>", 1, 6, 0xffffff, -1);

		int[] expected = new int[60];
		Arrays.fill(expected, BACK);
		// 'a' sits one row below the line top (baseline 6 - ascent 4); its left column is clipped.
		expected[4 * 10 + 2] = 0xffffff;
		// 'b' starts after the advance of 'a' (3) plus its own x offset (1); its last row is clipped.
		expected[2 * 10 + 5] = 0xff;
		expected[3 * 10 + 5] = 0xff;
		expected[4 * 10 + 5] = 0xff;
		// The icon follows 'b' (advance 2) with its bottom on the baseline.
		expected[3 * 10 + 7] = 0x00ff00;
		assertArrayEquals(expected, pixels);
	}
}
