/*
 * Opens a URL through the desktop browser or through IntOption.isOpenJs in one of four modes,
 * chosen by flags and operating system. It also builds the minimap image for one plane. That pass
 * clears ClientEnvironment.minimapSprite, paints tile shading, draws object markers in randomised
 * colours, collects map-function icons into client.mapIcons and then reinitialises
 * WidgetHelper.surface.
 */
package unnamed;

import java.awt.Desktop;
import java.net.URI;

public class BrowserLauncher implements Identified {
    static final BrowserLauncher ZERO = new BrowserLauncher(0);
    static final BrowserLauncher ONE = new BrowserLauncher(1);
    static final BrowserLauncher TWO = new BrowserLauncher(2);
    static final BrowserLauncher THREE = new BrowserLauncher(3);
    static final BrowserLauncher FOUR = new BrowserLauncher(4);
    final int level;
    static int tvCounter;

    @Override
    public int getLevel(byte opaque) {
        return level;
    }

    BrowserLauncher(int level) {
        this.level = level;
    }

    /**
     * When openExternally is false, only mode 3 runs. Otherwise a successful desktop browse
     * returns at once. If the browse is skipped, unsupported or throws, the OS name picks the
     * fallback: Windows uses mode 0, or mode 2 when skipDesktop is set; macOS asks the hosting
     * page to run openjs with single quotes escaped as %27; anything else uses mode 2.
     */
    public static void openUrl(String url, boolean openExternally, boolean skipDesktop, int opaque) {
        if (openExternally) {
            if (!skipDesktop && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                try {
                    Desktop.getDesktop().browse(new URI(url));
                    return;
                } catch (Exception ignored) {
                }
            }

            if (ClientEnvironment.osName.startsWith("win") && !skipDesktop) {
                IntOption.isOpenJs(url, 0, -1796162877);
            } else if (ClientEnvironment.osName.startsWith("mac")) {
                try {
                    JsBridge.evalJavascript(GameApplet.instance, "openjs('" + url.replace("'", "%27") + "')", (byte) 1);
                } catch (Throwable e) {
                    // Without a page hosting the applet there is no window: "open" (mode 1) opens it.
                    IntOption.isOpenJs(url, 1, 1149827152);
                }
            } else {
                IntOption.isOpenJs(url, 2, -1942252784);
            }
        } else {
            IntOption.isOpenJs(url, 3, -1623657899);
        }
    }

    static final void buildSceneShading(int plane, int opaque) {
        int[] pixels = ClientEnvironment.minimapSprite.pixels;
        int length = pixels.length;

        int y;
        for (y = 0; y < length; ++y) {
            pixels[y] = 0;
        }

        for (y = 1; y < 103; ++y) {
            // Each tile row spans 2048 pixels, which is four lines of the 512-wide sprite, and
            // each tile is 4 pixels wide. Rows are flipped, so y = 1 starts at 24628 + 102 * 2048
            // = 233524 and y = 102 starts at 26676.
            int offset = 24628 + (103 - y) * 2048;

            for (int x = 1; x < 103; ++x) {
                if (0 == (TileData.renderFlags[plane][x][y] & 24)) {
                    ChunkSection.viewBounds.drawTile(pixels, offset, 512, plane, x, y);
                }

                // Below plane 3, a tile whose flag 8 is set on the next plane up is also drawn
                // from that plane.
                if (plane < 3 && (TileData.renderFlags[plane + 1][x][y] & 8) != 0) {
                    ChunkSection.viewBounds.drawTile(pixels, offset, 512, plane + 1, x, y);
                }

                offset += 4;
            }
        }

        // Slightly randomised colours, each channel around 238.
        y = (238 + (int) (Math.random() * 20.0D) - 10 << 16) + (238 + (int) (Math.random() * 20.0D) - 10 << 8) + (238 + (int) (Math.random() * 20.0D) - 10);
        // Only the red channel is set here. 238 + (0..19) - 10 gives 228 to 247, which lands in
        // bits 16 to 23 because + and - bind tighter than <<.
        int highlightColour = 238 + (int) (Math.random() * 20.0D) - 10 << 16;
        ClientEnvironment.minimapSprite.setTarget();

        for (int row = 1; row < 103; ++row) {
            for (int column = 1; column < 103; ++column) {
                if (0 == (TileData.renderFlags[plane][column][row] & 24)) {
                    Npc.drawMinimapObject(plane, column, row, y, highlightColour, -574378563);
                }

                if (plane < 3 && (TileData.renderFlags[plane + 1][column][row] & 8) != 0) {
                    Npc.drawMinimapObject(plane + 1, column, row, y, highlightColour, -130787565);
                }
            }
        }

        // Icons are rebuilt from scratch. A nonzero object tag on plane WidgetType.mwValue yields
        // a map function id, and only ids of at least 0 whose Cache entry is enabled add a sprite
        // with its tile coordinates.
        client.mapIconCount = 0;

        for (int tileX = 0; tileX < 104; ++tileX) {
            for (int tileY = 0; tileY < 104; ++tileY) {
                long tag = ChunkSection.viewBounds.getObjectTag(WidgetType.mwValue, tileX, tileY);
                if (0L != tag) {
                    int mapFunctionId = ValueType.loadEntry(RegionLoadTask.unpackChunkX(tag), (short) -25660).mapElementId;
                    if (mapFunctionId >= 0 && Cache.get(mapFunctionId, 1400820827).enabled) {
                        client.mapIcons[client.mapIconCount] = Cache.get(mapFunctionId, -2054560522).getSprite(false, -1625143734);
                        client.mapIconXs[client.mapIconCount] = tileX;
                        client.mapIconYs[client.mapIconCount] = tileY;
                        ++client.mapIconCount;
                    }
                }
            }
        }

        WidgetHelper.surface.init(-2110652351);
    }
}
