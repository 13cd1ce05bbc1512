package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * The world map: every area definition, the area on show (a MapRegion2), the view centre and zoom
 * in map tiles, the tile under the mouse, and which elements and categories are shown or flashed.
 */
public class DynamicObjects {

	static final int DEFAULT_FLASH_CYCLES = 50;

	CacheArchive mapArchive;
	CacheArchive geographyArchive;
	CacheArchive groundArchive;
	HashMap fonts;
	ValueTable[] mapScenes;
	HashMap areas = new HashMap();
	Loc mainArea;
	Loc currentArea;
	MapRegion2 view;
	int centreX = -1;
	int centreY = -1;
	// Zoom in percent: 100 shows a tile as 4 pixels.
	int zoom = 100;
	int viewWidth;
	int viewHeight;
	boolean locked;
	boolean elementsVisible = true;
	// Where a drag started, on screen and as the centre then.
	int dragX = -1;
	int dragY = -1;
	int dragCentreX;
	int dragCentreY;
	TilePoint hoverTile;
	List hovered = new LinkedList();
	final HashSet disabledElements = new HashSet();
	final HashSet disabledCategories = new HashSet();
	final HashSet flashElements = new HashSet();
	final HashSet flashCategories = new HashSet();
	int flashCycles = DEFAULT_FLASH_CYCLES;
	Iterator entries;

	static DynamicObjects getInstance(int dummy) {
		return RadixParser.sortKey;
	}

	/**
	 * Reads every area definition from the world-map archive's area group and opens the main area.
	 */
	void initialise(CacheArchive mapArchive, CacheArchive geographyArchive, CacheArchive groundArchive, ClippedSprite font, HashMap fonts, ValueTable[] mapScenes, byte dummy) {
		this.mapArchive = mapArchive;
		this.geographyArchive = geographyArchive;
		this.groundArchive = groundArchive;
		this.fonts = fonts;
		this.mapScenes = mapScenes;
		int group = mapArchive.getGroupId(Locale.MAP_INDEX.fileName, (byte) 1);
		int[] files = mapArchive.getFileIds(group, (byte) 1);
		// A null file list leaves no areas, and mainArea stays null.
		for (int i = 0; files != null && i < files.length; i++) {
			byte[] data = mapArchive.getFileDataAt(group, files[i], (byte) 1);
			// Files with no data are skipped and never become areas.
			if (data == null) {
				continue;
			}
			Loc area = new Loc();
			area.decode(new PacketBuffer(data), files[i], (short) 0);
			area.finishLoad(0);
			this.areas.put(files[i], area);
			// If several areas are flagged main, the last one read wins.
			if (area.isMain) {
				this.mainArea = area;
			}
		}
		// With no main area, open receives null and nothing opens.
		this.open(this.mainArea);
	}

	void open(Loc area) {
		// Reopening the area already shown returns early, so its view, zoom and centre are kept.
		if (area == null || area == this.currentArea) {
			return;
		}
		this.currentArea = area;
		// Every change of area starts a fresh view, which must load again before it draws.
		this.view = new MapRegion2(this.mapScenes, this.fonts, this.geographyArchive, this.groundArchive);
		this.zoom = area.zoom;
		int[] origin = area.getScreenPosition(area.origin.plane, area.origin.x, area.origin.y, 0);
		// Without an origin position, the centre stays where it was.
		if (origin != null) {
			this.setCentre(origin[0], origin[1]);
		}
	}

	/**
	 * Loads the area on show once its definition, contents and picture have arrived (isGroupReady
	 * asks for them), as MapRegion2.load reads them at once and then drops the archive's files.
	 */
	boolean loadView() {
		String name = this.currentArea.internalName;
		// The non-short-circuit & makes every isGroupReady call run on each frame, so each group
		// keeps being requested. The picture is waited for only when the area has one.
		if (!this.view.loading && this.mapArchive.isGroupReady(Locale.MAP_INDEX.fileName, 0) & this.mapArchive.isGroupReady(Locale.OBJECT_INDEX.fileName, 0)
				& (!this.mapArchive.hasFile(Locale.IMAGE_INDEX.fileName, name, 0) || this.mapArchive.isGroupReady(Locale.IMAGE_INDEX.fileName, 0))) {
			// The loading check keeps load from starting again while it is still under way.
			this.view.load(this.mapArchive, name, true, (byte) 0);
		}
		return this.view.isReady(0);
	}

	void setCentre(int x, int y) {
		this.centreX = x;
		this.centreY = y;
	}

	Loc findLoc(int id, int dummy) {
		return (Loc) this.areas.get(id);
	}

	Loc findLocAt(int plane, int x, int y, int dummy) {
		// HashMap order is unspecified, so where areas overlap, any one of them may be returned.
		for (Iterator it = this.areas.values().iterator(); it.hasNext(); ) {
			Loc area = (Loc) it.next();
			if (area.containsTile(plane, x, y, 0)) {
				return area;
			}
		}
		return null;
	}

	// Shows the area holding the game tile and centres the view on it; the view has no glide, so
	// a move is always immediate.
	void centreOnTile(int plane, int x, int y, boolean instant, byte dummy) {
		Loc area = this.findLocAt(plane, x, y, 0);
		if (area == null) {
			return;
		}
		this.open(area);
		int[] position = area.getScreenPosition(plane, x, y, 0);
		if (position != null) {
			this.setCentre(position[0], position[1]);
		}
	}

	// Jumps to the target tile in the area, or to the start tile when the target is not in it.
	void requestMove(Loc area, TilePoint from, TilePoint to, boolean instant, int dummy) {
		if (area == null) {
			return;
		}
		this.open(area);
		// The start tile is used only when the target has no position in this area. If neither has
		// one, the centre stays put.
		int[] position = area.getScreenPosition(to.plane, to.x, to.y, 0);
		if (position == null) {
			position = area.getScreenPosition(from.plane, from.x, from.y, 0);
		}
		if (position != null) {
			this.setCentre(position[0], position[1]);
		}
	}

	void openArea(int id, int dummy) {
		this.open(this.findLoc(id, 0));
	}

	int getZoom(int dummy) {
		return this.zoom;
	}

	void setZoom(int zoom, byte dummy) {
		this.zoom = zoom;
	}

	boolean isOpen(byte dummy) {
		return this.view != null && this.view.isReady(0);
	}

	void moveTo(int x, int y, byte dummy) {
		this.setCentre(x, y);
	}

	void setPosition(int x, int y, int dummy) {
		this.setCentre(x, y);
	}

	void moveToTile(int plane, int x, int y, short dummy) {
		this.centreOnTile(plane, x, y, false, (byte) 0);
	}

	void jumpToTile(int plane, int x, int y, int dummy) {
		this.centreOnTile(plane, x, y, true, (byte) 0);
	}

	int getCentreX(int dummy) {
		return this.centreX;
	}

	int getCentreY(byte dummy) {
		return this.centreY;
	}

	TilePoint getHoverTile(byte dummy) {
		return this.hoverTile;
	}

	int getHoverCount(int dummy) {
		return this.hovered.size();
	}

	Loc getCurrentArea(int dummy) {
		return this.currentArea;
	}

	int getWidth(int dummy) {
		return this.viewWidth;
	}

	int getHeight(byte dummy) {
		return this.viewHeight;
	}

	void setFlashCycles(int cycles, int dummy) {
		this.flashCycles = cycles;
	}

	void resetFlashCycles(int dummy) {
		this.flashCycles = DEFAULT_FLASH_CYCLES;
	}

	void flashElement(int id, int dummy) {
		this.flashElements.add(id);
	}

	void clearFlashElements(byte dummy) {
		this.flashElements.clear();
	}

	void setElementsVisible(boolean visible, int dummy) {
		this.elementsVisible = visible;
	}

	void flashCategory(int category, byte dummy) {
		this.flashCategories.add(category);
	}

	void stopFlashingCategory(int category, int dummy) {
		this.flashCategories.remove(category);
	}

	void clearFlashCategories(int dummy) {
		this.flashCategories.clear();
	}

	void setLocked(boolean locked, int dummy) {
		this.locked = locked;
	}

	void setElementEnabled(int id, boolean enabled, int dummy) {
		if (enabled) {
			this.disabledElements.remove(id);
		} else {
			this.disabledElements.add(id);
		}
	}

	void setCategoryEnabled(int category, boolean enabled, short dummy) {
		if (enabled) {
			this.disabledCategories.remove(category);
		} else {
			this.disabledCategories.add(category);
		}
	}

	boolean areElementsVisible(int dummy) {
		return this.elementsVisible;
	}

	boolean isElementEnabled(int id, int dummy) {
		return !this.disabledElements.contains(id);
	}

	boolean isCategoryEnabled(int category, int dummy) {
		return !this.disabledCategories.contains(category);
	}

	// Every element of the shown area that stands for a game tile.
	List elements() {
		List result = new LinkedList();
		// Until the view is ready, the list is empty.
		if (this.isOpen((byte) 0)) {
			for (Iterator lists = this.view.getObjectIndex((byte) 0).values().iterator(); lists.hasNext(); ) {
				result.addAll((List) lists.next());
			}
		}
		return result;
	}

	// The game tile of the element with this id nearest to the given tile, or null.
	TilePoint getObjectTile(int id, TilePoint tile, byte dummy) {
		TilePoint best = null;
		// Distance is counted in tiles along x plus along y, and only on the same plane. On a tie
		// the first element found is kept: (3, 4) from (0, 0) counts as 7.
		int bestDistance = Integer.MAX_VALUE;
		for (Iterator it = this.elements().iterator(); it.hasNext(); ) {
			MapObject element = (MapObject) it.next();
			TilePoint source = element.source;
			if (element.getItemId(0) == id && source.plane == tile.plane) {
				int distance = Math.abs(source.x - tile.x) + Math.abs(source.y - tile.y);
				if (distance < bestDistance) {
					best = source;
					bestDistance = distance;
				}
			}
		}
		return best;
	}

	TileEntry getFirstEntry(int dummy) {
		// This takes a fresh list each time. Calling getNextEntry before it returns null.
		this.entries = this.elements().iterator();
		return this.getNextEntry(0);
	}

	TileEntry getNextEntry(int dummy) {
		if (this.entries == null || !this.entries.hasNext()) {
			return null;
		}
		MapObject element = (MapObject) this.entries.next();
		return new TileEntry(element.getItemId(0), element.source);
	}

	// Pixels per map tile at the current zoom.
	float scale() {
		// At zoom 100 the scale is 4 pixels per tile, and at 50 it is 2.
		return (float) this.zoom / 25.0F;
	}

	/**
	 * Records the view size and, with the mouse over the view, the elements under it.
	 */
	void updateHover(int mouseX, int mouseY, boolean inside, int x, int y, int width, int height, byte dummy) {
		this.viewWidth = width;
		this.viewHeight = height;
		// The hover list is cleared first, so stale hits vanish when the mouse leaves or the view
		// is not ready.
		this.hovered = new LinkedList();
		if (!inside || !this.isOpen((byte) 0)) {
			return;
		}
		int[] window = this.window(width, height);
		this.hovered = this.view.collectAt(window[0], window[1], window[2], window[3], x, y, width, height, mouseX, mouseY, (byte) 0);
	}

	/**
	 * The map tiles a view of this size shows, from the area's origin: left, bottom, right, top.
	 */
	int[] window(int width, int height) {
		float scale = this.scale();
		// The half width is halved as an int before the divide. With centreX 100, originX 20,
		// width 400 and zoom 100, left = 80 - 50 = 30 and right = 130.
		int left = this.centreX - this.view.originX - (int) (width / 2 / scale);
		int bottom = this.centreY - this.view.originY - (int) (height / 2 / scale);
		return new int[] {left, bottom, left + (int) (width / scale), bottom + (int) (height / scale)};
	}

	/**
	 * Draws the area on show into the view at (x, y): its background and ground (renderScaled),
	 * its elements unless op 6628 turned them off (render: the disabled ones left out, the flashing
	 * ones ringed while the cycle is in the first half of each flash period), the local player's
	 * position, and in the bottom right corner the area's overview picture with the window on show
	 * and the flashing elements (drawIcons).
	 */
	void draw(int x, int y, int width, int height, int cycle, byte dummy) {
		if (null == this.currentArea) {
			return;
		}
		// The background is filled even while loading, so the view never keeps the previous frame.
		Draw2D.fillRect(x, y, width, height, this.currentArea.backgroundColour);
		if (!this.loadView()) {
			return;
		}
		int[] window = this.window(width, height);
		this.view.renderScaled(window[0], window[1], window[2], window[3], x, y, x + width, y + height, 0);
		if (this.elementsVisible) {
			this.view.render(window[0], window[1], window[2], window[3], x, y, x + width, y + height, this.withCategories(this.disabledElements, this.disabledCategories),
					this.withCategories(this.flashElements, this.flashCategories), cycle, this.flashCycles, true, 0);
		}
		float scale = this.scale();
		Entity player = RequestHeaders.sharedList;
		// Scene coordinates run 128 to a tile, hence the shift by 7 before the base offsets are
		// added.
		int[] position = null == player ? null : this.currentArea.getScreenPosition(player.plane, (player.sceneX >> 7) + TextField.counter, (player.sceneY >> 7) + client.baseY, 0);
		if (null != position) {
			// Adding 0.5 puts the dot in the middle of its tile. Screen y counts down from the
			// view's bottom edge.
			int px = x + (int) ((position[0] - this.view.originX - window[0] + 0.5F) * scale);
			int py = y + height - (int) ((position[1] - this.view.originY - window[1] + 0.5F) * scale);
			Draw2D.fillCircleAlpha(px, py, 4, 0xffffff, 256);
			Draw2D.fillCircleAlpha(px, py, 2, 0xff0000, 256);
		}
		int overviewWidth = width / 3;
		// This keeps the picture's aspect. A 300-wide view gives an overview 100 wide, which for a
		// 200 by 100 picture is 50 high.
		int overviewHeight = overviewWidth * this.view.heightPx / this.view.widthPx;
		int ox = x + width - overviewWidth;
		int oy = y + height - overviewHeight;
		this.view.drawIcons(ox, oy, overviewWidth, overviewHeight, this.flashKeys(), cycle, this.flashCycles, 0);
		if (null != this.view.overlay) {
			// The window on show, kept inside the picture, and a black frame around the picture.
			int[] clip = new int[4];
			Draw2D.saveClip(clip);
			// Only left and top are narrowed, because the picture already sits against the clip's
			// bottom right corner.
			Draw2D.setClip(Math.max(ox, clip[0]), Math.max(oy, clip[1]), clip[2], clip[3]);
			// The window's top edge, window[3], maps to the rectangle's top, since the picture's y
			// grows downwards.
			Draw2D.drawRect(ox + overviewWidth * window[0] / this.view.widthPx, oy + overviewHeight - overviewHeight * window[3] / this.view.heightPx,
					overviewWidth * (window[2] - window[0]) / this.view.widthPx, overviewHeight * (window[3] - window[1]) / this.view.heightPx, 0xffffff);
			Draw2D.restoreClip(clip);
			// The frame lies one pixel outside the picture. It is drawn after the restore, so it
			// uses the caller's clip.
			Draw2D.drawRect(ox - 1, oy - 1, overviewWidth + 2, overviewHeight + 2, 0);
		}
	}

	// The keys of the flashing elements, by id or by category, as the overview marks them.
	HashSet flashKeys() {
		HashSet keys = new HashSet();
		for (Iterator it = this.elements().iterator(); it.hasNext(); ) {
			MapObject element = (MapObject) it.next();
			int id = element.getItemId(0);
			if (this.flashElements.contains(id) || this.flashCategories.contains(Cache.get(id, 0).category)) {
				keys.add(element.getLocKey(0));
			}
		}
		return keys;
	}

	// The given element ids together with the ids of the shown elements whose category is in the set.
	private HashSet withCategories(HashSet ids, HashSet categories) {
		// This works on a copy, so the stored sets never gain the category matches.
		HashSet result = new HashSet(ids);
		for (Iterator it = this.elements().iterator(); it.hasNext(); ) {
			int id = ((MapObject) it.next()).getItemId(0);
			if (categories.contains(Cache.get(id, 0).category)) {
				result.add(id);
			}
		}
		return result;
	}

	// The game tile under the mouse; map y grows upwards while screen y grows downwards.
	void handleMouse(int x, int y, int width, int height, int mouseX, int mouseY, int dummy) {
		if (this.currentArea == null) {
			return;
		}
		float scale = this.scale();
		// This is the inverse of the window mapping. Mouse y is subtracted because map y grows
		// upwards.
		int mapX = this.centreX + (int) ((mouseX - x - width / 2) / scale);
		int mapY = this.centreY - (int) ((mouseY - y - height / 2) / scale);
		this.hoverTile = this.currentArea.getTileAt(mapX, mapY, (byte) 0);
	}

	// A click starts a drag; while the button is held the view follows the mouse.
	void handleClick(int mouseX, int mouseY, boolean held, boolean clicked, byte dummy) {
		// While locked, every button state is ignored, including a release, so a drag under way is
		// neither moved nor ended.
		if (this.locked) {
			return;
		}
		if (clicked) {
			this.dragX = mouseX;
			this.dragY = mouseY;
			this.dragCentreX = this.centreX;
			this.dragCentreY = this.centreY;
		} else if (held && this.dragX != -1) {
			float scale = this.scale();
			this.setCentre(this.dragCentreX - (int) ((mouseX - this.dragX) / scale), this.dragCentreY + (int) ((mouseY - this.dragY) / scale));
		} else {
			this.dragX = -1;
		}
	}
}
