package unnamed;

/**
 * Draws the locations of one tile onto the minimap image: walls as lines (doors and other
 * interactive walls in their own colour) and map scenes as small pictures. A tile is 4 pixels and
 * the image 512 pixels wide with a 48-pixel margin; rows run from north to south.
 */
public class Npc {

	static void drawMinimapObject(int plane, int x, int y, int wallColour, int doorColour, int dummy) {
		ViewBounds scene = ChunkSection.viewBounds;
		int[] pixels = ClientEnvironment.minimapSprite.pixels;
		// Top-left pixel of the tile. y is flipped because rows run north to south; e.g. y 103 is
		// the first row below the margin.
		int offset = 48 + x * 4 + (48 + (103 - y) * 4) * 512;
		long tag = scene.getWallTag(plane, x, y);
		if (tag != 0L) {
			int config = scene.getObjectConfig(plane, x, y, tag);
			// The low 5 bits are the shape; bits 6 and 7 are the rotation.
			int type = config & 31;
			int rotation = config >> 6 & 3;
			SceneManager def = ValueType.loadEntry(RegionLoadTask.unpackChunkX(tag), (short) 0);
			int colour = def.interactType != 0 ? doorColour : wallColour;
			// A location with a map scene is drawn as its picture, never as lines.
			if (def.mapSceneId != -1) {
				drawScene(def, x, y);
			} else if (type == 0 || type == 2) {
				drawEdge(pixels, offset, rotation, colour);
				if (type == 2) {
					drawEdge(pixels, offset, rotation + 1 & 3, colour);
				}
			} else if (type == 3) {
				// A corner pillar is the one pixel in its corner: north-west, north-east,
				// south-east, south-west.
				int[] corners = {0, 3, 1539, 1536};
				// 1536 is three rows of 512 down, and 3 is three pixels across.
				pixels[offset + corners[rotation]] = colour;
			}
		}
		tag = scene.getObjectTag(plane, x, y);
		if (tag != 0L) {
			int config = scene.getObjectConfig(plane, x, y, tag);
			int type = config & 31;
			int rotation = config >> 6 & 3;
			SceneManager def = ValueType.loadEntry(RegionLoadTask.unpackChunkX(tag), (short) 0);
			if (def.mapSceneId != -1) {
				drawScene(def, x, y);
			} else if (type == 9) {
				// A diagonal wall runs corner to corner, rising for rotations 0 and 2.
				int colour = def.interactType != 0 ? doorColour : wallColour;
				for (int i = 0; i < 4; i++) {
					// Rotations 1 and 3 run from the top-left down to the bottom-right.
					pixels[offset + i + (rotation % 2 == 0 ? 3 - i : i) * 512] = colour;
				}
			}
		}
		// Ground decorations are drawn only as pictures, never as lines.
		tag = scene.getGroundDecorationTag(plane, x, y);
		if (tag != 0L) {
			SceneManager def = ValueType.loadEntry(RegionLoadTask.unpackChunkX(tag), (short) 0);
			if (def.mapSceneId != -1) {
				drawScene(def, x, y);
			}
		}
	}

	// Edges by rotation: west, north, east, south.
	static void drawEdge(int[] pixels, int offset, int rotation, int colour) {
		// Each edge is 4 pixels: a column for west and east, a row for north and south.
		for (int i = 0; i < 4; i++) {
			if (rotation == 0) {
				pixels[offset + i * 512] = colour;
			} else if (rotation == 1) {
				pixels[offset + i] = colour;
			} else if (rotation == 2) {
				pixels[offset + 3 + i * 512] = colour;
			} else {
				pixels[offset + 1536 + i] = colour;
			}
		}
	}

	// The picture is centred on the location's footprint; the minimap image is the draw target.
	static void drawScene(SceneManager def, int x, int y) {
		ValueTable picture = MapLoader.palettes[def.mapSceneId];
		int drawX = 48 + x * 4 + (def.sizeX * 4 - picture.fullWidth) / 2;
		// For sizeY 1 this is the same row as the tile's offset in drawMinimapObject; a taller
		// location starts further north.
		int drawY = 48 + (104 - y - def.sizeY) * 4 + (def.sizeY * 4 - picture.fullHeight) / 2;
		picture.draw(drawX, drawY);
	}
}
