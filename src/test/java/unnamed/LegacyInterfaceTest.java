package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/** A legacy layer's scrollbar taken and drawn, a legacy tooltip hovered and drawn, in the client's cycle order. */
class LegacyInterfaceTest {

	/** This cycle's mouse at (x, y), the primary button held or not, taken as the client's cycle takes it. */
	static void mouse(int x, int y, boolean held) {
		// A new wheel counter, so no rotation from an earlier test is taken.
		client.wheel = new WheelRotationCounter();
		UidCounter.currentX = x;
		UidCounter.currentY = y;
		UidCounter.pendingButton = held ? 1 : 0;
		client.takeMouse();
	}

	@Test
	void legacyLayerTallerThanItsBoxScrollsByTheBarDrawnRightOfIt() {
		ScriptState layer = new ScriptState();
		layer.layerBase = 4 << 16;
		layer.width = 50;
		layer.height = 40;
		layer.scrollHeight = 100;
		ScriptState[] group = {layer};
		// Held on the bar's down arrow (x 50 to 65, y 24 to 39): 4 pixels a cycle.
		mouse(58, 30, true);
		// Taking the mouse happens while laying out, not while drawing.
		Precedence.drawWidgets(group, -1, 0, 0, 765, 503, 0, 0, 0);
		// One held cycle scrolls the layer 4.
		assertEquals(4, layer.scrollY);

		int[] pixels = SpriteDrawTest.raster(80, 50);
		MapLoader.palettes = new ValueTable[] {new ValueTable(), new ValueTable()};
		WidgetTextOverlay.draw(group, -1, 0, 0, 80, 50, 0, 0, 0, (byte) 0);
		// The thumb, 8 high (the least) at the track's top, inside its edges; it stands out from the track.
		assertEquals(client.scrollbarThumbColor, pixels[20 * 80 + 58]);
		// The track runs from y 16 to 23 between the arrows, so y 20 falls inside the thumb.
		assertNotEquals(client.scrollbarTrackColor, client.scrollbarThumbColor);
		UidCounter.pendingButton = 0;
	}

	@Test
	void hoveredLegacyTooltipShowsItsTextInABoxByTheMouse() {
		ScriptState tip = new ScriptState();
		tip.type = 8;
		tip.width = 40;
		tip.height = 10;
		tip.textFirst = "Hi";
		mouse(5, 5, false);
		WidgetState.tooltipWidget = null;
		Precedence.drawWidgets(new ScriptState[] {tip}, -1, 0, 0, 765, 503, 0, 0, 0);
		// Hovering only marks the tip; it is drawn later by drawTooltip.
		assertSame(tip, WidgetState.tooltipWidget);

		// Every glyph a solid 5 x 8 two below the top of ascent 10, advancing 6.
		byte[] metrics = new byte[257];
		Arrays.fill(metrics, (byte) 6);
		metrics[256] = 10;
		int[] twos = new int[256];
		Arrays.fill(twos, 2);
		int[] fives = new int[256];
		Arrays.fill(fives, 5);
		int[] eights = new int[256];
		Arrays.fill(eights, 8);
		byte[][] glyphs = new byte[256][40];
		for (byte[] glyph : glyphs) {
			Arrays.fill(glyph, (byte) 1);
		}
		PlayerSyncUtil.sharedHolder = new ClippedSprite(metrics, new int[256], twos, fives, eights, null, glyphs);
		GameApplet.width = 765;
		TileType.counter = 503;
		int[] pixels = SpriteDrawTest.raster(765, 503);
		WidgetState.drawTooltip(0);
		// The box from (13, 25), 20 x 14: its back, and "Hi" in black from (17, 28).
		assertEquals(0xffffc8, pixels[26 * 765 + 14]);
		// "Hi" is two 6-wide glyphs, so the box is 12 + 8 = 20 wide, and 10 + 4 = 14 high.
		assertEquals(0, pixels[30 * 765 + 18]);
		// Past the box's bottom the raster keeps its background.
		assertEquals(SpriteDrawTest.BACK, pixels[45 * 765 + 14]);
		WidgetState.tooltipWidget = null;
	}
}
