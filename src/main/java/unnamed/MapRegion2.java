/*
 * Loads a map region from an archive into a grid of per-chunk MapRegion cells, then draws, scales
 * and hit-tests those cells against a view window. load fills mapData, tiles, the origin and the
 * pixel extent, and it sets ready last, so collectAt returns an empty list until a load has
 * finished; the draw methods index tiles and mapData directly. computeTileRange and clampZoom are
 * shared by render, renderScaled and collectAt. The first turns a window relative to the origin
 * into a clamped block of cells, and the second turns a width ratio into a zoom factor between 1
 * and 8. buildObjectIndex groups interactive objects by loc key for drawIcons, and three unrelated
 * static helpers follow.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * @class MapRegion2 - Zoomable map view
 */
public final class MapRegion2 {
	/**
	 * Handed, together with primarySource, to each cell's render call in renderScaled.
	 */
	final CacheArchive fallbackSource;
	ValueTable[] materials;
	final CacheArchive primarySource;
	/**
	 * Set on entry to load; while it is true, load returns immediately.
	 */
	boolean loading;
	/**
	 * Indexed [chunkX - minX][chunkY - minY]; after a completed load every cell is non-null.
	 */
	MapRegion[][] tiles;
	/**
	 * Ceiling of the zoom factor from the last renderScaled call, used as the key into levelCache.
	 */
	public int zoomLevel;
	/**
	 * Map extent in units, 64 per chunk; drawIcons divides by this and by heightPx to turn
	 * positions into proportions.
	 */
	int widthPx;
	int originY;
	/**
	 * Decoded from IMAGE_INDEX only when the archive has that file; while it is null, drawIcons
	 * draws nothing, including markers.
	 */
	Sprite overlay;
	ChunkSection mapData;
	final HashMap spriteMap;
	int originX;
	int heightPx;
	/**
	 * One Canvas2 per zoom level, created on first use and reused afterwards.
	 */
	HashMap levelCache;
	/**
	 * Maps a loc key to a list of interactive objects; it stays null until buildObjectIndex runs
	 * or after clearObjectIndex.
	 */
	HashMap objectIndex;
	boolean ready = false;
	static QueueNode mapBuffer;

    public void load(CacheArchive archive, String region, boolean flag, byte dummy) {
        if (loading) return;
        ready = false;
        loading = true;
        System.nanoTime();
        int fileId = archive.getFileIdIn(archive.getGroupId(Locale.MAP_INDEX.fileName, (byte) 1), region, -192075069);
        PacketBuffer mapBuf = new PacketBuffer(archive.getFileData(Locale.MAP_INDEX.fileName, region, (byte) -123));
        PacketBuffer objectBuf = new PacketBuffer(archive.getFileData(Locale.OBJECT_INDEX.fileName, region, (byte) -55));
        System.nanoTime();
        System.nanoTime();
        mapData = new ChunkSection();
        try {
            // If section parsing throws IllegalStateException, load returns with ready still
            // false, so collectAt keeps returning empty lists.
            mapData.readSections(mapBuf, objectBuf, fileId, flag, -1685416357);
        } catch (IllegalStateException err) {
            return;
        }
        mapData.finishLoad(1455293567);
        mapData.linkEntries((byte) 13);
        mapData.resolveEntries(-180689679);
        // With chunk bounds 50..53 in x, originX is 3200 and widthPx is 64 * 4 = 256.
        originX = 64 * mapData.getMinX(-312550919);
        originY = 64 * mapData.getMinY((byte) 17);
        widthPx = 64 * (1 + mapData.getMaxX(1872119291) - mapData.getMinX(-312550919));
        heightPx = 64 * (1 + mapData.getMaxY((byte) 13) - mapData.getMinY((byte) 91));
        // Chunk counts, which size the tiles grid.
        int mapWidth = 1 + mapData.getMaxX(2045339305) - mapData.getMinX(-312550919);
        int mapHeight = 1 + mapData.getMaxY((byte) 54) - mapData.getMinY((byte) 69);
        System.nanoTime();
        System.nanoTime();
        MemoryMonitor.trim(1985144350);
        tiles = new MapRegion[mapWidth][mapHeight];
        // Each landscape goes into its own cell, offset by the minimum chunk; sizeY supplies the x
        // index and planeCount the y index.
        for (Iterator<Landscape> iter = mapData.landscapes.iterator(); iter.hasNext(); ) {
            Landscape chunk = iter.next();
            int x = chunk.sizeY;
            int y = chunk.planeCount;
            int localX = x - mapData.getMinX(-312550919);
            int localY = y - mapData.getMinY((byte) 45);
            tiles[localX][localY] = new MapRegion(x, y, mapData.nextSection(-1985713734), spriteMap);
            tiles[localX][localY].setLandscape(chunk, mapData.entries, 1952397338);
        }
        // Cells that no landscape covered get a MapRegion at their absolute chunk coordinates,
        // filled through loadObjects instead of setLandscape, so no cell stays null.
        for (int x = 0; x < mapWidth; x++) {
            for (int y = 0; y < mapHeight; y++) {
                if (null == tiles[x][y]) {
                    tiles[x][y] = new MapRegion(x + mapData.getMinX(-312550919), y + mapData.getMinY((byte) 16), mapData.nextSection(-1985713734), spriteMap);
                    tiles[x][y].loadObjects(mapData.decoders, mapData.entries, -1854355709);
                }
            }
        }
        System.nanoTime();
        System.nanoTime();
        if (archive.hasFile(Locale.IMAGE_INDEX.fileName, region, -580857019)) {
            overlay = ImageAsset.decodeImage(archive.getFileData(Locale.IMAGE_INDEX.fileName, region, (byte) -67), (byte) 112);
        }
        System.nanoTime();
        // Archive data is discarded only after all decoding, and ready is set last so readers
        // never see a partial grid.
        archive.discardLoaded((byte) 8);
        archive.clearAllFiles(-761395293);
        ready = true;
    }

    public void drawIcons(int x, int y, int width, int height, HashSet<Integer> locKeys, int blinkTime, int blinkPeriod, int dummy) {
        if (null == overlay) return;
        overlay.drawScaled(x, y, width, height);
        // Markers show only in the first half of each blink period: with period 30, time 14 draws
        // and time 15 does not. A period of zero does not blink: they show throughout.
        if (blinkTime <= 0 || blinkPeriod != 0 && blinkTime % blinkPeriod >= blinkPeriod / 2) return;
        // The index is built lazily on the first marker draw and reused until clearObjectIndex
        // drops it.
        if (null == objectIndex) buildObjectIndex((byte) -83);
        for (Iterator<Integer> it = locKeys.iterator(); it.hasNext(); ) {
            int locKey = it.next();
            List<MapObject> matches = (List<MapObject>) objectIndex.get(locKey);
            if (null == matches) continue;
            for (Iterator<MapObject> mIt = matches.iterator(); mIt.hasNext(); ) {
                MapObject obj = mIt.next();
                // Scales the offset from the origin by width / widthPx: with width 256, widthPx
                // 256 and location.x 3264 against originX 3200, screenX is x + 64.
                int screenX = x + width * (obj.location.x - originX) / widthPx;
                // Y is flipped so that larger map y sits higher on screen: with height 256,
                // heightPx 256 and an offset of 64, screenY is y + 192.
                int screenY = y + (height - height * (obj.location.y - originY) / heightPx);
                Draw2D.fillCircleAlpha(screenX, screenY, 2, 0xffff00, 256);
            }
        }
    }

    public List collectAt(int mouseX, int mouseY, int width, int height, int viewX, int viewY, int viewW, int viewH, int mapMouseX, int mapMouseY, byte dummy) {
        List results = new LinkedList();
        // Until a load completes, no hit-testing happens.
        if (!ready) return results;
        ScriptOps range = computeTileRange(mouseX, mouseY, width, height, 1682215120);
        float zoom = clampZoom(viewW, width - mouseX, 2050696348);
        // One chunk is 64 units, so a zoom of 2 gives 128 pixels per chunk.
        int tileSize = (int) (64.0F * zoom);
        int offsetX = mouseX + originX;
        int offsetY = mouseY + originY;
        for (int x = range.x; x < range.x + range.width; x++) {
            for (int y = range.y; y < range.y + range.height; y++) {
                // The chunk's unit offset from the window's left edge, scaled by tileSize / 64:
                // with baseX 51, originX 3200 and mouseX 0, that is 64 units, or 128 pixels at
                // tileSize 128.
                int tileX = viewX + (tiles[x][y].baseX * 64 - offsetX) * tileSize / 64;
                // Y counts up from the bottom of the view, and the extra 64 places the cell at its
                // top edge.
                int tileY = viewY + viewH - (64 + (tiles[x][y].baseY * 64 - offsetY)) * tileSize / 64;
                List hits = tiles[x][y].objectsAt(tileX, tileY, tileSize, mapMouseX, mapMouseY, 461574791);
                if (!hits.isEmpty()) results.addAll(hits);
            }
        }
        return results;
    }

    public boolean isReady(int dummy) {
        return ready;
    }

    public HashMap getObjectIndex(byte dummy) {
        buildObjectIndex((byte) -108);
        return objectIndex;
    }

    public final void render(int mouseX, int mouseY, int width, int height, int viewX, int viewY, int viewW, int viewH, HashSet<Integer> hidden, HashSet<Integer> interactive, int blinkTime, int blinkPeriod, boolean highlight, int dummy) {
        ScriptOps range = computeTileRange(mouseX, mouseY, width, height, 1682215120);
        float zoom = clampZoom(viewW - viewX, width - mouseX, 2077708304);
        int tileSize = (int) (64.0F * zoom);
        int offsetX = mouseX + originX;
        int offsetY = mouseY + originY;
        for (int x = range.x; x < range.x + range.width; x++) {
            for (int y = range.y; y < range.y + range.height; y++) {
                // When highlight is set, each visible cell is animated just before it draws.
                if (highlight) tiles[x][y].animate(1064632767);
                int tileX = viewX + tileSize * (tiles[x][y].baseX * 64 - offsetX) / 64;
                int tileY = viewH - tileSize * (64 + (tiles[x][y].baseY * 64 - offsetY)) / 64;
                tiles[x][y].drawObjects(tileX, tileY, tileSize, hidden, 376150308);
            }
        }
        // Highlights run in a separate pass after all cells have drawn, so they are painted over
        // every cell's objects.
        if (null != interactive && blinkTime > 0) {
            for (int x = range.x; x < range.x + range.width; x++) {
                for (int y = range.y; y < range.y + range.height; y++) {
                    tiles[x][y].drawHighlights(interactive, blinkTime, blinkPeriod, -108746469);
                }
            }
        }
    }

    public final void renderScaled(int mouseX, int mouseY, int width, int height, int viewX, int viewY, int viewW, int viewH, int dummy) {

        // Draw2D's target and clip are saved here and restored after the tile renders, before the
        // icons are drawn; savedOffset and savedStride take width and height as named.
        int[] savedPixels = Draw2D.pixels;
        int savedOffset = Draw2D.width;
        int savedStride = Draw2D.height;
        int[] savedClip = new int[4];
        Draw2D.saveClip(savedClip);
        ScriptOps range = computeTileRange(mouseX, mouseY, width, height, 1682215120);
        float zoomFactor = clampZoom(viewW - viewX, width - mouseX, 2115280231);
        // The ceiling means that a factor of 2.3 renders tiles at level 3.
        int zoomLevelTemp = (int) Math.ceil(zoomFactor);
        zoomLevel = zoomLevelTemp;
        if (!levelCache.containsKey(zoomLevel)) {
            Canvas2 canvas = new Canvas2(zoomLevel);
            canvas.reset(1299949340);
            levelCache.put(zoomLevel, canvas);
        }
        int endX = range.x + range.width - 1;
        int endY = range.y + range.height - 1;
        // The inclusive end bounds cover the same cells as the exclusive loops elsewhere.
        for (int x = range.x; x <= endX; x++) {
            for (int y = range.y; y <= endY; y++) {
                tiles[x][y].render(zoomLevel, (Canvas2) levelCache.get(zoomLevel), materials, primarySource, fallbackSource, (byte) -120);
            }
        }
        Draw2D.bind(savedPixels, savedOffset, savedStride);
        Draw2D.restoreClip(savedClip);
        // Icons are placed using the unrounded factor, while the tiles above were rendered at the
        // integer level.
        int tileSize = (int) (64.0F * zoomFactor);
        int offsetX = originX + mouseX;
        int offsetY = originY + mouseY;
        for (int x = range.x; x < range.x + range.width; x++) {
            for (int y = range.y; y < range.y + range.height; y++) {
                int tileX = viewX + tileSize * (tiles[x][y].baseX * 64 - offsetX) / 64;
                int tileY = viewH - tileSize * (64 + (tiles[x][y].baseY * 64 - offsetY)) / 64;
                tiles[x][y].drawMapIcon(tileX, tileY, tileSize, -583808564);
            }
        }
    }

    /**
     * spriteMap is passed to every MapRegion that load creates.
     */
    public MapRegion2(ValueTable[] material, HashMap spriteMap, CacheArchive primarySource, CacheArchive fallbackSource) {
        loading = false;
        levelCache = new HashMap();
        zoomLevel = 0;
        materials = material;
        this.spriteMap = spriteMap;
        this.primarySource = primarySource;
        this.fallbackSource = fallbackSource;
    }

    public static final void showMessage(String title, String body, int x, int y, int width, int height, short dummy) {
        // Forwards the arguments with a fixed -1 and false.
        MenuActions.addMenuEntry(title, body, x, y, width, height, -1, false, (byte) 35);
    }

    void buildObjectIndex(byte dummy) {
        if (null == objectIndex) objectIndex = new HashMap();
        // An existing map is reused after clearing, so a rebuild also drops keys that no longer
        // occur.
        objectIndex.clear();
        for (int x = 0; x < tiles.length; x++) {
            for (int y = 0; y < tiles[x].length; y++) {
                for (Iterator<MapObject> it = tiles[x][y].allObjects((short) 128).iterator(); it.hasNext(); ) {
                    MapObject obj = it.next();
                    // Only interactive objects are indexed; objects that share a key collect in
                    // one bucket, in grid order, x outer and y inner.
                    if (!obj.isInteractive((byte) 39)) continue;
                    int key = obj.getLocKey(2047367105);
                    if (!objectIndex.containsKey(key)) {
                        List bucket = new LinkedList();
                        bucket.add(obj);
                        objectIndex.put(key, bucket);
                    } else ((List) objectIndex.get(key)).add(obj);
                }
            }
        }
    }

    /**
     * Converts a window given relative to the map origin into a block of chunk cells in tiles: x
     * and y are the first column and row, width and height the column and row counts. Each
     * chunk spans 64 units, so with originX 3200, minX 50, x1 0 and x2 200 the columns run 50..53,
     * giving x 0 and width 4. Both ends are then clamped so the loops in the draw methods
     * never index outside tiles.
     */
    ScriptOps computeTileRange(int x1, int y1, int x2, int y2, int dummy) {
        ScriptOps range = new ScriptOps(this);
        int absX1 = x1 + originX;
        int absY1 = y1 + originY;
        int absX2 = originX + x2;
        int absY2 = originY + y2;
        // Integer division truncates toward zero, so an absX1 of -10 gives chunk 0 rather than -1.
        int tileX1 = absX1 / 64;
        int tileY1 = absY1 / 64;
        int tileX2 = absX2 / 64;
        int tileY2 = absY2 / 64;
        range.width = tileX2 - tileX1 + 1;
        range.height = tileY2 - tileY1 + 1;
        range.x = tileX1 - mapData.getMinX(-312550919);
        range.y = tileY1 - mapData.getMinY((byte) 65);
        if (range.x < 0) {
            range.width += range.x;
            range.x = 0;
        }
        if (range.x > tiles.length - range.width) range.width = tiles.length - range.x;
        if (range.y < 0) {
            range.height += range.y;
            range.y = 0;
        }
        if (range.y > tiles[0].length - range.height) range.height = tiles[0].length - range.y;
        range.width = Math.min(range.width, tiles.length);
        range.height = Math.min(range.height, tiles[0].length);
        return range;
    }

    float clampZoom(int width, int regionWidthMinusX1, int dummy) {
        // This is float division, so a zero divisor with a positive width gives infinity, which
        // the next test turns into 8.
        float factor = (float) width / (float) regionWidthMinusX1;
        if (factor > 8.0F) return 8.0F;
        if (factor < 1.0F) return 1.0F;
        int nearest = Math.round(factor);
        // A factor within 0.05 of an integer snaps to it: 2.97 becomes 3, but 2.9 is returned
        // unchanged.
        if (Math.abs((float) nearest - factor) < 0.05F) return (float) nearest;
        return factor;
    }

    public final void clearObjectIndex(int dummy) {
        // The next drawIcons rebuilds the index; getObjectIndex rebuilds it on every call
        // regardless.
        objectIndex = null;
    }

    static final void handleLogout(byte dummy) {
        // While loginDelay is positive, only the keys are flushed; otherwise the writer is flushed
        // and the transient cache cleared before the state changes to 40.
        if (client.loginDelay > 0) {
            Key2.flushKeys((byte) 75);
        } else {
            client.packetWriter.flush(1441360663);
            HttpMethod.cacheLoader.clearTransient(0);
            GameStateControl.setState(40, 1121663019);
            // The socket is read from the writer before clear is called on it.
            FontId.selectedFont = client.packetWriter.getSocket((byte) 42);
            client.packetWriter.clear((byte) 8);
        }
    }

    static int handleOpcode(int id, ScriptContext context, boolean active, byte dummy) {
        // active selects the current script's state; otherwise the pending widget's state is used.
        ScriptState state = active ? ScriptRuntime.currentScript : Precedence.pendingWidget;
        if (id == 1500) {
            // The pre-increment grows the stack, and size - 1 then writes to the slot at the old
            // size; ids 1500 to 1505 each push one field and return 1.
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.relativeX;
            return 1;
        }
        if (id == 1501) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.relativeY;
            return 1;
        }
        if (id == 1502) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.width;
            return 1;
        }
        if (id == 1503) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.height;
            return 1;
        }
        if (id == 1504) {
            // The hidden flag is pushed as 1 or 0.
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.hidden ? 1 : 0;
            return 1;
        }
        if (id == 1505) {
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = state.flags;
            return 1;
        }
        // Any other id returns 2 and leaves the stack untouched.
        return 2;
    }
}
