package unnamed;

/**
 * Decodes the terrain of map tiles into the TileData arrays; an instance is a MIME type for HTTP
 * headers.
 */
public class RegionRenderer {

	final String mimeType;

	RegionRenderer(String mimeType) {
		this.mimeType = mimeType;
	}

	String getMimeType(byte dummy) {
		return this.mimeType;
	}

	/**
	 * Reads one tile's attributes up to its height. Opcode 0 ends with a generated height (the
	 * plane below minus 240 above plane 0), 1 with a stored one; 2-49 set an overlay with its
	 * shape and rotation, 50-81 the render flags and 82 and up the underlay. A tile outside
	 * 0..103 (x -1 skips it) is read but not stored.
	 */
	static void loadTile(PacketBuffer buffer, int plane, int x, int y, int worldX, int worldY, int rotation, int dummy) {
		// Bytes are consumed for tiles outside the 104x104 scene as well, so the stream stays
		// aligned.
		boolean inside = x >= 0 && x < 104 && y >= 0 && y < 104;
		if (inside) {
			// A tile with no opcode 50-81 keeps flags 0.
			TileData.renderFlags[plane][x][y] = 0;
		}
		while (true) {
			int opcode = buffer.readUnsignedByte(953878016);
			if (opcode == 0) {
				if (inside) {
					// Heights grow more negative upward: a plane-0 height of -160 gives -400 on
					// plane 1.
					TileData.heights[plane][x][y] = plane == 0 ? -generatedHeight(worldX, worldY) * 8 : TileData.heights[plane - 1][x][y] - 240;
				}
				return;
			}
			if (opcode == 1) {
				int height = buffer.readUnsignedByte(953878016);
				if (inside) {
					// A stored 1 means flat ground.
					if (height == 1) {
						height = 0;
					}
					// A stored 5 gives -40 on plane 0, or 40 above the plane below otherwise.
					TileData.heights[plane][x][y] = plane == 0 ? -height * 8 : TileData.heights[plane - 1][x][y] - height * 8;
				}
				return;
			}
			if (opcode <= 49) {
				int overlay = buffer.readUnsignedByte(953878016);
				if (inside) {
					TileData.overlays[plane][x][y] = (short) overlay;
					// Opcode 11 gives shape 2 and rotation (9 + rotation) & 3.
					TileData.overlayShapes[plane][x][y] = (byte) ((opcode - 2) / 4);
					TileData.overlayRotations[plane][x][y] = (byte) (opcode - 2 + rotation & 3);
				}
			} else if (opcode <= 81) {
				if (inside) {
					// Opcodes 50-81 give flags 1-32.
					TileData.renderFlags[plane][x][y] = (byte) (opcode - 49);
				}
			} else if (inside) {
				// Opcodes 82-255 give underlays 1-174.
				TileData.underlays[plane][x][y] = (short) (opcode - 81);
			}
		}
	}

	// Ground with no stored height gets a smooth height of 10 to 60 from the terrain noise.
	static int generatedHeight(int worldX, int worldY) {
		// smoothedHeight 0..255 maps to 10..60; 128 gives 10 + 6400 / 255 = 35.
		return 10 + PlayerNameState.smoothedHeight(worldX, worldY, 0) * 50 / 255;
	}
}
