package unnamed;

/**
 * The scene graph: for each plane and tile a wall, a wall decoration, a ground decoration, up to
 * five game objects and a ground item pile. Walls and decorations are RenderSlots (stamp = tag,
 * state = config, depth = height, left/top = wall flags or decoration offsets); game objects are
 * StringUtil records (sortKey = tag, stream = renderable, lengthN = config, widthA = height,
 * hashA/widthB = centre x/y, heightB = orientation, hashC..offsetB = tile bounds, countM = cycle
 * of a one-frame entity, 0 for a location).
 */
public class ViewBounds {

	// Sine and cosine of the camera pitch (top, left) and yaw (bottom, right), for the pick ray.
	static int viewLeft;
	static int viewTop;
	static int viewRight;
	static int viewBottom;

	final int width;
	final int length;
	final Tile[][][] tiles;

	/**
	 * Made on first use by tile(); the getters and removers treat a missing tile as empty.
	 */
	static final class Tile {
		RenderSlot wall;
		RenderSlot wallDecoration;
		RenderSlot groundDecoration;
		/**
		 * Fixed at five; add refuses a sixth instead of growing the array.
		 */
		StringUtil[] objects = new StringUtil[5];
		int objectCount;
		Renderable[] items;
		long itemTag;
		int itemHeight;
	}

	// Heights are not kept: callers pass each object its height.
	ViewBounds(int planes, int width, int length, int[][][] heights) {
		this.width = width;
		this.length = length;
		this.tiles = new Tile[planes][width][length];
	}

	Tile tile(int plane, int x, int y) {
		if (this.tiles[plane][x][y] == null) {
			this.tiles[plane][x][y] = new Tile();
		}
		return this.tiles[plane][x][y];
	}

	static RenderSlot slot(int x, int y, int height, Renderable primary, Renderable secondary, int left, int top, long tag, int config) {
		RenderSlot slot = new RenderSlot();
		// Tile centre in fine units, 128 per tile; e.g. tile 10 gives 1344.
		slot.originX = x * 128 + 64;
		slot.originY = y * 128 + 64;
		slot.depth = height;
		slot.primary = primary;
		slot.secondary = secondary;
		slot.left = left;
		slot.top = top;
		slot.stamp = tag;
		slot.state = config;
		return slot;
	}

	void addWall(int plane, int x, int y, int height, Renderable primary, Renderable secondary, int flags, int secondaryFlags, long tag, int config) {
		// With no model at all nothing is added and an existing wall stays.
		if (primary != null || secondary != null) {
			this.tile(plane, x, y).wall = slot(x, y, height, primary, secondary, flags, secondaryFlags, tag, config);
		}
	}

	void addWallDecoration(int plane, int x, int y, int height, Renderable primary, Renderable secondary, int flags, int orientation, int offsetX, int offsetY, long tag, int config) {
		// A decoration needs a primary model; a lone secondary adds nothing.
		if (primary != null) {
			this.tile(plane, x, y).wallDecoration = slot(x, y, height, primary, secondary, offsetX, offsetY, tag, config);
		}
	}

	// Scales the offsets of the tile's wall decoration by offset/16.
	void setWallDecorationOffset(int plane, int x, int y, int offset) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null && tile.wallDecoration != null) {
			// Scales the stored value, so repeated calls compound; division truncates towards
			// zero, e.g. left 64 with offset 8 gives 32.
			tile.wallDecoration.left = tile.wallDecoration.left * offset / 16;
			tile.wallDecoration.top = tile.wallDecoration.top * offset / 16;
		}
	}

	void addGroundDecoration(int plane, int x, int y, int height, Renderable renderable, long tag, int config) {
		if (renderable != null) {
			this.tile(plane, x, y).groundDecoration = slot(x, y, height, renderable, null, 0, 0, tag, config);
		}
	}

	boolean addGameObject(int plane, int x, int y, int height, int sizeX, int sizeY, Renderable renderable, int orientation, long tag, int config) {
		if (renderable == null) {
			// Nothing to draw counts as placed.
			return true;
		}
		// Footprint centre: a 2 by 1 object on tile 10, 20 centres at 1408, 2624.
		return this.add(plane, x, y, sizeX, sizeY, x * 128 + sizeX * 64, y * 128 + sizeY * 64, height, renderable, orientation, tag, config, 0);
	}

	// A moving entity for this frame, covering the tiles within radius of its position.
	boolean enqueueBasic(int plane, int x, int y, int height, int radius, Renderable renderable, int orientation, long tag, boolean moving) {
		if (renderable == null) {
			return true;
		}
		int minX = x - radius;
		int minY = y - radius;
		int maxX = x + radius;
		int maxY = y + radius;
		if (moving) {
			// a walking entity may reach into the next tile in the direction it faces
			if (orientation > 640 && orientation < 1408) {
				maxY += 128;
			}
			// The windows are 768 wide, centred on 1024, 1536, 0 and 512, so a diagonal facing
			// such as 1280 widens two sides.
			if (orientation > 1152 && orientation < 1920) {
				maxX += 128;
			}
			if (orientation > 1664 || orientation < 384) {
				minY -= 128;
			}
			if (orientation > 128 && orientation < 896) {
				minX -= 128;
			}
		}
		// Fine to tile by >> 7, which floors negatives too: -10 gives tile -1, which add rejects.
		minX >>= 7;
		minY >>= 7;
		maxX >>= 7;
		maxY >>= 7;
		// Stamped with this cycle, so drop and drawTile ignore it from the next cycle on.
		return this.add(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, renderable, orientation, tag, 0, client.cycle);
	}

	boolean enqueueAnimated(int plane, int x, int y, int height, int radius, Renderable renderable, int orientation, long tag, int minX, int minY, int maxX, int maxY) {
		if (renderable == null) {
			return true;
		}
		// Bounds are inclusive tile coordinates chosen by the caller.
		return this.add(plane, minX, minY, maxX - minX + 1, maxY - minY + 1, x, y, height, renderable, orientation, tag, 0, client.cycle);
	}

	// Adds an object to every tile it covers; fails when it leaves the scene or a tile is full.
	boolean add(int plane, int minX, int minY, int sizeX, int sizeY, int x, int y, int height, Renderable renderable, int orientation, long tag, int config, int cycle) {
		// The first pass only checks, so a failure places nothing, though expired entities on the
		// tiles checked are dropped.
		for (int tx = minX; tx < minX + sizeX; ++tx) {
			for (int ty = minY; ty < minY + sizeY; ++ty) {
				if (tx < 0 || ty < 0 || tx >= this.width || ty >= this.length) {
					return false;
				}
				Tile tile = this.tile(plane, tx, ty);
				// Clearing expired entities first keeps them from filling the five slots.
				this.drop(tile, null);
				if (tile.objectCount >= 5) {
					return false;
				}
			}
		}
		StringUtil object = new StringUtil();
		object.sortKey = tag;
		object.lengthN = config;
		// hashA holds the plane; hashB and widthB hold the centre x and y the object is drawn
		// from.
		object.hashA = plane;
		object.hashB = x;
		object.widthB = y;
		object.widthA = height;
		object.stream = renderable;
		object.heightB = orientation;
		object.hashC = minX;
		object.heightA = minY;
		// Inclusive far corner: a 2 by 2 at 10, 20 covers tiles 10-11 and 20-21.
		object.offsetA = minX + sizeX - 1;
		object.offsetB = minY + sizeY - 1;
		object.countM = cycle;
		for (int tx = minX; tx < minX + sizeX; ++tx) {
			for (int ty = minY; ty < minY + sizeY; ++ty) {
				Tile tile = this.tiles[plane][tx][ty];
				// One record is shared by every covered tile; removeGameObject finds them all
				// again through these bounds.
				tile.objects[tile.objectCount++] = object;
			}
		}
		return true;
	}

	// Removes the given object and one-frame entities from an earlier cycle.
	void drop(Tile tile, StringUtil removed) {
		int kept = 0;
		for (int i = 0; i < tile.objectCount; ++i) {
			StringUtil object = tile.objects[i];
			// Keeps locations (countM 0) and this cycle's entities, in their order.
			if (object != removed && (object.countM == 0 || object.countM == client.cycle)) {
				tile.objects[kept++] = object;
			}
		}
		// Freed slots are nulled so dropped records are not held.
		for (int i = kept; i < tile.objectCount; ++i) {
			tile.objects[i] = null;
		}
		tile.objectCount = kept;
	}

	void removeWall(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			tile.wall = null;
		}
	}

	void removeWallDecoration(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			tile.wallDecoration = null;
		}
	}

	void removeGroundDecoration(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			tile.groundDecoration = null;
		}
	}

	// Takes the location starting on this tile off every tile it covers.
	void removeGameObject(int plane, int x, int y) {
		StringUtil object = this.getGameObject(plane, x, y);
		if (object == null) {
			return;
		}
		// add created every tile of the footprint, so none of these is null.
		for (int tx = object.hashC; tx <= object.offsetA; ++tx) {
			for (int ty = object.heightA; ty <= object.offsetB; ++ty) {
				this.drop(this.tiles[plane][tx][ty], object);
			}
		}
	}

	void placeItems(int plane, int x, int y, int height, Renderable bottom, long tag, Renderable middle, Renderable top) {
		Tile tile = this.tile(plane, x, y);
		// Replaces any earlier pile; null layers are skipped when drawn.
		tile.items = new Renderable[] {bottom, middle, top};
		tile.itemTag = tag;
		tile.itemHeight = height;
	}

	// Removes the ground item pile of a tile.
	void resetTile(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			tile.items = null;
			// 0 is also what the tag getters return for nothing.
			tile.itemTag = 0L;
		}
	}

	RenderSlot getWall(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		return tile == null ? null : tile.wall;
	}

	RenderSlot getWallDecoration(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		return tile == null ? null : tile.wallDecoration;
	}

	RenderSlot getGroundDecoration(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		return tile == null ? null : tile.groundDecoration;
	}

	// The location (tag kind 2) whose footprint starts on this tile.
	StringUtil getGameObject(int plane, int x, int y) {
		Tile tile = this.tiles[plane][x][y];
		if (tile != null) {
			for (int i = 0; i < tile.objectCount; ++i) {
				StringUtil object = tile.objects[i];
				// Only the start corner matches, so a multi-tile location is found from one tile
				// only.
				if (SceneUtil.planeFromKey(object.sortKey) == 2 && object.hashC == x && object.heightA == y) {
					return object;
				}
			}
		}
		return null;
	}

	long getWallTag(int plane, int x, int y) {
		RenderSlot slot = this.getWall(plane, x, y);
		// 0 stands for no wall, as in the other tag getters.
		return slot == null ? 0L : slot.stamp;
	}

	long getWallDecorationTag(int plane, int x, int y) {
		RenderSlot slot = this.getWallDecoration(plane, x, y);
		return slot == null ? 0L : slot.stamp;
	}

	long getGroundDecorationTag(int plane, int x, int y) {
		RenderSlot slot = this.getGroundDecoration(plane, x, y);
		return slot == null ? 0L : slot.stamp;
	}

	long getObjectTag(int plane, int x, int y) {
		StringUtil object = this.getGameObject(plane, x, y);
		return object == null ? 0L : object.sortKey;
	}

	// The config of the tile's wall, decoration or object with this tag, or -1.
	int getObjectConfig(int plane, int x, int y, long tag) {
		Tile tile = this.tiles[plane][x][y];
		if (tile == null) {
			return -1;
		}
		// Checked as wall, wall decoration, ground decoration, then objects; the first matching
		// tag wins.
		if (tile.wall != null && tile.wall.stamp == tag) {
			return tile.wall.state;
		}
		if (tile.wallDecoration != null && tile.wallDecoration.stamp == tag) {
			return tile.wallDecoration.state;
		}
		if (tile.groundDecoration != null && tile.groundDecoration.stamp == tag) {
			return tile.groundDecoration.state;
		}
		for (int i = 0; i < tile.objectCount; ++i) {
			if (tile.objects[i].sortKey == tag) {
				return tile.objects[i].lengthN;
			}
		}
		return -1;
	}

	// The colour of a tile's overlay, else of its underlay; -1 for bare ground.
	static int groundColour(int plane, int x, int y) {
		// & 255 reads the ids unsigned; id 0 is none, so definitions are looked up at id - 1.
		int overlay = TileData.overlays[plane][x][y] & 255;
		int underlay = TileData.underlays[plane][x][y] & 255;
		if (overlay > 0) {
			// Masked to 24-bit RGB, which also keeps it from ever being -1.
			return SlotRegistry.getColor(overlay - 1, 0, 0) & 0xffffff;
		}
		return underlay > 0 ? DefinitionLoader.getColor(underlay - 1, (byte) 0).colorValue : -1;
	}

	// Paints a 4x4 minimap tile in its ground colour.
	void drawTile(int[] pixels, int offset, int step, int plane, int x, int y) {
		int colour = groundColour(plane, x, y);
		if (colour == -1) {
			return;
		}
		// offset moves on by step, the row stride of pixels, after each row of four.
		for (int row = 0; row < 4; ++row, offset += step) {
			for (int column = 0; column < 4; ++column) {
				pixels[offset + column] = colour;
			}
		}
	}

	/**
	 * Draws the planes up to maxPlane as seen from the camera at (x, z, y) with the given pitch
	 * and yaw: tiles far to near, so nearer ones paint over farther ones, and on each tile the
	 * ground decoration, the item pile, the wall, the wall decoration and the objects. An object
	 * covering several tiles is drawn once, on its tile nearest the camera.
	 */
	void draw(int cameraX, int cameraZ, int cameraY, int pitch, int yaw, int maxPlane) {
		// Kept in statics for drawGround, drawTile and drawSlot to read during this call.
		viewTop = Rasterizer.sine[pitch];
		viewLeft = Rasterizer.cosine[pitch];
		viewBottom = Rasterizer.sine[yaw];
		viewRight = Rasterizer.cosine[yaw];
		int tileX = cameraX >> 7;
		int tileY = cameraY >> 7;
		for (int plane = 0; plane <= maxPlane; ++plane) {
			// Largest Manhattan distance first, so nearer tiles paint over farther ones; width +
			// length reaches every tile when the camera tile is inside the scene.
			for (int distance = this.width + this.length; distance >= 0; --distance) {
				for (int dx = 0; dx <= distance; ++dx) {
					int dy = distance - dx;
					for (int side = 0; side < 4; ++side) {
						// Bit 0 of side picks the x direction, side < 2 the y direction.
						int x = (side & 1) == 0 ? tileX - dx : tileX + dx;
						int y = side < 2 ? tileY - dy : tileY + dy;
						// The dx and dy tests skip mirror images, so tiles on an axis and the
						// camera tile are drawn once.
						if (x >= 0 && y >= 0 && x < this.width && y < this.length && (dx != 0 || (side & 1) == 0) && (dy != 0 || side < 2)) {
							// Ground first, so the tile's models cover it.
							this.drawGround(plane, x, y, cameraX, cameraZ, cameraY);
							this.drawTile(this.tiles[plane][x][y], x, y, tileX, tileY, cameraX, cameraZ, cameraY);
						}
					}
				}
			}
		}
	}

	/**
	 * Paints the ground of a loaded tile in its colour as two triangles between its corners'
	 * heights; a tile with a corner nearer than 50 to the camera is left out.
	 */
	void drawGround(int plane, int x, int y, int cameraX, int cameraZ, int cameraY) {
		int colour = TileData.heights == null ? -1 : groundColour(plane, x, y);
		if (colour == -1) {
			return;
		}
		int[] screenX = new int[4];
		int[] screenY = new int[4];
		for (int corner = 0; corner < 4; ++corner) {
			// Corners go round the tile: 0 at x, y; 1 at x + 1, y; 2 at x + 1, y + 1; 3 at x, y +
			// 1.
			int cornerX = x + (corner == 1 || corner == 2 ? 1 : 0);
			int cornerY = y + (corner >= 2 ? 1 : 0);
			int relativeX = cornerX * 128 - cameraX;
			int relativeY = cornerY * 128 - cameraY;
			// Corners x + 1 and y + 1 are read, so heights needs one more entry per side than
			// there are tiles.
			int height = TileData.heights[plane][cornerX][cornerY] - cameraZ;
			int forward = relativeY * viewRight - relativeX * viewBottom >> 16;
			int depth = height * viewTop + forward * viewLeft >> 16;
			// One corner nearer than 50 drops the whole tile, which keeps the divisions below away
			// from zero and tiny depths.
			if (depth < 50) {
				return;
			}
			screenX[corner] = Rasterizer.centerX + (relativeY * viewBottom + relativeX * viewRight >> 16) * Rasterizer.projectionScale / depth;
			screenY[corner] = Rasterizer.centerY + (height * viewLeft - forward * viewTop >> 16) * Rasterizer.projectionScale / depth;
		}
		// The tile splits along the 0-2 diagonal into triangles 0-1-2 and 0-2-3.
		Rasterizer.updateClipping(screenX[0], screenX[1], screenX[2]);
		Rasterizer.drawFlatTriangle(screenY[0], screenY[1], screenY[2], screenX[0], screenX[1], screenX[2], colour);
		Rasterizer.updateClipping(screenX[0], screenX[2], screenX[3]);
		Rasterizer.drawFlatTriangle(screenY[0], screenY[2], screenY[3], screenX[0], screenX[2], screenX[3], colour);
	}

	void drawTile(Tile tile, int x, int y, int tileX, int tileY, int cameraX, int cameraZ, int cameraY) {
		if (tile == null) {
			return;
		}
		// Order is ground decoration, items, wall, wall decoration, objects; later ones paint over
		// earlier ones.
		if (tile.groundDecoration != null) {
			this.drawSlot(tile.groundDecoration, 0, 0, cameraX, cameraZ, cameraY);
		}
		if (tile.items != null) {
			for (Renderable item : tile.items) {
				if (item != null) {
					// Items stand at the tile centre, at the pile's stored height.
					item.draw(0, viewTop, viewLeft, viewBottom, viewRight, x * 128 + 64 - cameraX, tile.itemHeight - cameraZ, y * 128 + 64 - cameraY, tile.itemTag);
				}
			}
		}
		if (tile.wall != null) {
			this.drawSlot(tile.wall, 0, 0, cameraX, cameraZ, cameraY);
		}
		if (tile.wallDecoration != null) {
			this.drawSlot(tile.wallDecoration, tile.wallDecoration.left, tile.wallDecoration.top, cameraX, cameraZ, cameraY);
		}
		for (int i = 0; i < tile.objectCount; ++i) {
			StringUtil object = tile.objects[i];
			// Camera tile clamped into the footprint; e.g. footprint x 10-11 with camera x 15
			// gives 11.
			int nearestX = Math.max(object.hashC, Math.min(object.offsetA, tileX));
			int nearestY = Math.max(object.heightA, Math.min(object.offsetB, tileY));
			// Expired entities stay listed until drop next visits the tile, so they are skipped
			// here.
			if (nearestX == x && nearestY == y && (object.countM == 0 || object.countM == client.cycle)) {
				object.stream.draw(object.heightB, viewTop, viewLeft, viewBottom, viewRight, object.hashB - cameraX, object.widthA - cameraZ, object.widthB - cameraY, object.sortKey);
			}
		}
	}

	void drawSlot(RenderSlot slot, int offsetX, int offsetY, int cameraX, int cameraZ, int cameraY) {
		// Only wall decorations pass an offset here.
		int x = slot.originX + offsetX - cameraX;
		int y = slot.originY + offsetY - cameraY;
		// Either model may be null; both are drawn at the same place with the slot's tag.
		if (slot.primary != null) {
			slot.primary.draw(0, viewTop, viewLeft, viewBottom, viewRight, x, slot.depth - cameraZ, y, slot.stamp);
		}
		if (slot.secondary != null) {
			slot.secondary.draw(0, viewTop, viewLeft, viewBottom, viewRight, x, slot.depth - cameraZ, y, slot.stamp);
		}
	}
}
