/*
 * Keeps a grid of per-tile bit flags, indexed [x][y], that world objects turn on and off as they
 * are added to or removed from the area. Every public grid method first subtracts baseX and baseY
 * from world coordinates. It then ORs bits in through setFlag or masks them out through clearFlag.
 * addWall and removeWall share one table from object type and orientation to bits and neighbour
 * tiles, so a removal with the same arguments clears exactly what the add set. The constructor
 * sizes the grid and calls reset, which is also how the grid starts over. A few static helpers
 * here do not touch the grid.
 */
package unnamed;

public class CollisionMap {

	/**
	 * World x of grid column 0; with baseX 3200, world x 3205 lands in column 5.
	 */
	public int	baseX	= 0;
	int sizeY;

	int sizeX;

	public int baseY = 0;
	/**
	 * One int of bits per tile, sizeX by sizeY. Bits are only combined with OR and AND-NOT, so
	 * independent objects can share a tile.
	 */
	public int[][] flags;
	static CacheGroupLoader loader;

	/**
	 * Overwrites every tile instead of clearing bits, so any wall, area, bridge or roof flags set
	 * earlier are lost.
	 */
	public void reset(int dummy) {
		// border tiles are fully blocked, the inside is open
		for (int tileX = 0; tileX < sizeX; tileX++) {
			for (int tileY = 0; tileY < sizeY; tileY++) {
				// Open tiles are x 1 through sizeX-6, and likewise for y. With sizeX 104 that is x
				// 1..98, so the edge is one tile on the low sides and five on the high sides.
				// 16777215 is 0xFFFFFF, the low 24 bits all set, while 16777216 is 0x1000000, a
				// single bit above them.
				if (tileX != 0 && tileY != 0 && tileX < sizeX - 5
					&& tileY < sizeY - 5)
					flags[tileX][tileY] = 16777216;
				else
					flags[tileX][tileY] = 16777215;
			}
		}
	}

	/**
	 * Marks a wall on both tiles it separates: one bit on the wall's own tile and a paired bit on
	 * the neighbour it faces, so a check from either tile sees it. setFlag has no bounds test, so
	 * both tiles must lie inside the grid or the array access throws.
	 */
	public void addWall(int x, int y, int objectType, int orientation,
			boolean interactable, int dummy) {
		int localX = x - baseX;
		int localY = y - baseY;
		// Type 0 covers one side. Orientation 0 puts 128 here and 8 on the tile at x-1, and each
		// following orientation uses the next side with its own pair.
		if (objectType == 0) {
			if (orientation == 0) {
				setFlag(localX, localY, 128, (byte) -84);
				setFlag(localX - 1, localY, 8, (byte) 87);
			}
			if (orientation == 1) {
				setFlag(localX, localY, 2, (byte) -85);
				setFlag(localX, localY + 1, 32, (byte) -20);
			}
			if (orientation == 2) {
				setFlag(localX, localY, 8, (byte) 83);
				setFlag(localX + 1, localY, 128, (byte) -42);
			}
			if (orientation == 3) {
				setFlag(localX, localY, 32, (byte) 40);
				setFlag(localX, localY - 1, 2, (byte) 99);
			}
		}
		// Types 1 and 3 share the same bits, set on this tile and on a diagonal neighbour;
		// orientation 1, for example, sets 4 here and 64 at x+1, y+1.
		if (objectType == 1 || objectType == 3) {
			if (orientation == 0) {
				setFlag(localX, localY, 1, (byte) 31);
				setFlag(localX - 1, localY + 1, 16, (byte) 44);
			}
			if (orientation == 1) {
				setFlag(localX, localY, 4, (byte) 35);
				setFlag(localX + 1, localY + 1, 64, (byte) 109);
			}
			if (orientation == 2) {
				setFlag(localX, localY, 16, (byte) 106);
				setFlag(localX + 1, localY - 1, 1, (byte) -2);
			}
			if (orientation == 3) {
				setFlag(localX, localY, 64, (byte) -3);
				setFlag(localX - 1, localY - 1, 4, (byte) -8);
			}
		}
		// Type 2 covers two sides at once, so the own-tile value is the OR of two type-0 values
		// (130 = 128 | 2 for orientation 0), and both neighbours get their paired bit.
		if (objectType == 2) {
			if (orientation == 0) {
				setFlag(localX, localY, 130, (byte) 46);
				setFlag(localX - 1, localY, 8, (byte) 45);
				setFlag(localX, localY + 1, 32, (byte) 25);
			}
			if (orientation == 1) {
				setFlag(localX, localY, 10, (byte) 62);
				setFlag(localX, localY + 1, 32, (byte) 17);
				setFlag(localX + 1, localY, 128, (byte) 61);
			}
			if (orientation == 2) {
				setFlag(localX, localY, 40, (byte) -9);
				setFlag(localX + 1, localY, 128, (byte) -53);
				setFlag(localX, localY - 1, 2, (byte) 0);
			}
			if (orientation == 3) {
				setFlag(localX, localY, 160, (byte) 43);
				setFlag(localX, localY - 1, 2, (byte) -18);
				setFlag(localX - 1, localY, 8, (byte) 75);
			}
		}
		// Interactable objects add a second, parallel set of bits with the same geometry: 128 maps
		// to 65536, 8 to 4096, 2 to 1024 and 32 to 16384, so 66560 is 65536 | 1024.
		if (interactable) {
			if (objectType == 0) {
				if (orientation == 0) {
					setFlag(localX, localY, 65536, (byte) -9);
					setFlag(localX - 1, localY, 4096, (byte) 16);
				}
				if (orientation == 1) {
					setFlag(localX, localY, 1024, (byte) 23);
					setFlag(localX, localY + 1, 16384, (byte) 40);
				}
				if (orientation == 2) {
					setFlag(localX, localY, 4096, (byte) 19);
					setFlag(localX + 1, localY, 65536, (byte) -34);
				}
				if (orientation == 3) {
					setFlag(localX, localY, 16384, (byte) 30);
					setFlag(localX, localY - 1, 1024, (byte) -28);
				}
			}
			if (objectType == 1 || objectType == 3) {
				if (orientation == 0) {
					setFlag(localX, localY, 512, (byte) -97);
					setFlag(localX - 1, localY + 1, 8192, (byte) -93);
				}
				if (orientation == 1) {
					setFlag(localX, localY, 2048, (byte) 40);
					setFlag(localX + 1, localY + 1, 32768, (byte) 19);
				}
				if (orientation == 2) {
					setFlag(localX, localY, 8192, (byte) -85);
					setFlag(localX + 1, localY - 1, 512, (byte) -66);
				}
				if (orientation == 3) {
					setFlag(localX, localY, 32768, (byte) 4);
					setFlag(localX - 1, localY - 1, 2048, (byte) -47);
				}
			}
			if (objectType == 2) {
				if (orientation == 0) {
					setFlag(localX, localY, 66560, (byte) -26);
					setFlag(localX - 1, localY, 4096, (byte) 56);
					setFlag(localX, localY + 1, 16384, (byte) -28);
				}
				if (orientation == 1) {
					setFlag(localX, localY, 5120, (byte) -20);
					setFlag(localX, localY + 1, 16384, (byte) -99);
					setFlag(localX + 1, localY, 65536, (byte) 35);
				}
				if (orientation == 2) {
					setFlag(localX, localY, 20480, (byte) 58);
					setFlag(localX + 1, localY, 65536, (byte) 46);
					setFlag(localX, localY - 1, 1024, (byte) -94);
				}
				if (orientation == 3) {
					setFlag(localX, localY, 81920, (byte) 19);
					setFlag(localX, localY - 1, 1024, (byte) -49);
					setFlag(localX - 1, localY, 4096, (byte) -9);
				}
			}
		}
	}

	/**
	 * Width runs along x and length along y exactly as passed; clearBlockedArea swaps them for
	 * orientation 1 or 3, but this method does not. Tiles outside the grid are skipped one at a
	 * time, so a partly covered footprint still marks its in-grid tiles.
	 */
	public void addBlockedArea(int x, int y, int width, int length,
			boolean impenetrable, int dummy) {
		int flag = 256;
		// An impenetrable footprint gets 256 + 131072 = 131328, both bits at once.
		if (impenetrable)
			flag += 131072;
		int localX = x - baseX;
		int localY = y - baseY;
		for (int tileX = localX; tileX < localX + width; tileX++) {
			if (tileX >= 0 && tileX < sizeX) {
				for (int tileY = localY; tileY < length + localY; tileY++) {
					if (tileY >= 0 && tileY < sizeY)
						setFlag(tileX, tileY, flag, (byte) -5);
				}
			}
		}
	}

	/**
	 * No bounds test here, unlike the area methods, so x - baseX and y - baseY must index the
	 * grid.
	 */
	public void setBridgeFlag(int x, int y, int dummy) {
		int localX = x - baseX;
		int localY = y - baseY;
		// 0x40000 is 262144, a bit distinct from every wall bit and from both area bits.
		flags[localX][localY] |= 0x40000;
	}

	void setFlag(int x, int y, int value, byte dummy) {
		flags[x][y] |= value;
	}

	/**
	 * Clears the same bits that addBlockedArea sets, over the same clipped rectangle, but first
	 * swaps width and length for orientation 1 or 3.
	 */
	public void clearBlockedArea(int x, int y, int width, int length,
			int orientation, boolean impenetrable, int dummy) {
		int flag = 256;
		if (impenetrable)
			flag += 131072;
		int localX = x - baseX;
		int localY = y - baseY;
		// rotated objects swap their footprint
		if (orientation == 1 || orientation == 3) {
			// Example: width 2 and length 3 at orientation 1 clear 3 tiles along x and 2 along y.
			int swap = width;
			width = length;
			length = swap;
		}
		for (int tileX = localX; tileX < localX + width; tileX++) {
			if (tileX >= 0 && tileX < sizeX) {
				for (int tileY = localY; tileY < length + localY; tileY++) {
					if (tileY >= 0 && tileY < sizeY)
						clearFlag(tileX, tileY, flag, 2103174504);
				}
			}
		}
	}

	void clearFlag(int x, int y, int flag, int dummy) {
		// flag ^ 0xffffffff equals ~flag, so only the given bits drop and every other bit on the
		// tile is kept. Bits are not counted, so if two objects set the same bit, one removal
		// clears it for both.
		flags[x][y] = flags[x][y] & (flag ^ 0xffffffff);
	}

	public void clearBridgeFlag(int x, int y, int dummy) {
		int localX = x - baseX;
		int localY = y - baseY;
		flags[localX][localY] = (flags[localX][localY]
				& ~0x40000);
	}

	/**
	 * Mirrors addWall, using clearFlag in place of setFlag. Each type, orientation and
	 * interactable case clears the same bits on the same neighbours that addWall set, so callers
	 * must pass the arguments used when adding.
	 */
	public void removeWall(int x, int y, int objectType, int orientation,
			boolean interactable, byte dummy) {
		int localX = x - baseX;
		int localY = y - baseY;
		if (objectType == 0) {
			if (orientation == 0) {
				clearFlag(localX, localY, 128, 689502231);
				clearFlag(localX - 1, localY, 8, 945837724);
			}
			if (orientation == 1) {
				clearFlag(localX, localY, 2, 1267654956);
				clearFlag(localX, localY + 1, 32, 1744016055);
			}
			if (orientation == 2) {
				clearFlag(localX, localY, 8, 1275482473);
				clearFlag(localX + 1, localY, 128, 1012065914);
			}
			if (orientation == 3) {
				clearFlag(localX, localY, 32, 283178110);
				clearFlag(localX, localY - 1, 2, 987972548);
			}
		}
		if (objectType == 1 || objectType == 3) {
			if (orientation == 0) {
				clearFlag(localX, localY, 1, 240499253);
				clearFlag(localX - 1, localY + 1, 16, 1711518737);
			}
			if (orientation == 1) {
				clearFlag(localX, localY, 4, 149625970);
				clearFlag(localX + 1, localY + 1, 64, 1055252922);
			}
			if (orientation == 2) {
				clearFlag(localX, localY, 16, 1635607225);
				clearFlag(localX + 1, localY - 1, 1, 1897524770);
			}
			if (orientation == 3) {
				clearFlag(localX, localY, 64, 123705121);
				clearFlag(localX - 1, localY - 1, 4, 692405275);
			}
		}
		if (objectType == 2) {
			if (orientation == 0) {
				clearFlag(localX, localY, 130, 85909163);
				clearFlag(localX - 1, localY, 8, 1013283407);
				clearFlag(localX, localY + 1, 32, 2078221975);
			}
			if (orientation == 1) {
				clearFlag(localX, localY, 10, 516472101);
				clearFlag(localX, localY + 1, 32, 1385554081);
				clearFlag(localX + 1, localY, 128, 1224735797);
			}
			if (orientation == 2) {
				clearFlag(localX, localY, 40, 581434888);
				clearFlag(localX + 1, localY, 128, 266326861);
				clearFlag(localX, localY - 1, 2, 522366428);
			}
			if (orientation == 3) {
				clearFlag(localX, localY, 160, 765039317);
				clearFlag(localX, localY - 1, 2, 6471243);
				clearFlag(localX - 1, localY, 8, 2028662455);
			}
		}
		if (interactable) {
			if (objectType == 0) {
				if (orientation == 0) {
					clearFlag(localX, localY, 65536, 1138898028);
					clearFlag(localX - 1, localY, 4096, 1840131616);
				}
				if (orientation == 1) {
					clearFlag(localX, localY, 1024, 454673065);
					clearFlag(localX, localY + 1, 16384, 1201033654);
				}
				if (orientation == 2) {
					clearFlag(localX, localY, 4096, 289679989);
					clearFlag(localX + 1, localY, 65536, 422084565);
				}
				if (orientation == 3) {
					clearFlag(localX, localY, 16384, 1004064473);
					clearFlag(localX, localY - 1, 1024, 1751378375);
				}
			}
			if (objectType == 1 || objectType == 3) {
				if (orientation == 0) {
					clearFlag(localX, localY, 512, 327838663);
					clearFlag(localX - 1, localY + 1, 8192, 1458745329);
				}
				if (orientation == 1) {
					clearFlag(localX, localY, 2048, 135851051);
					clearFlag(localX + 1, localY + 1, 32768, 1549857586);
				}
				if (orientation == 2) {
					clearFlag(localX, localY, 8192, 1484814956);
					clearFlag(localX + 1, localY - 1, 512, 1032553566);
				}
				if (orientation == 3) {
					clearFlag(localX, localY, 32768, 1329565406);
					clearFlag(localX - 1, localY - 1, 2048, 1348182473);
				}
			}
			if (objectType == 2) {
				if (orientation == 0) {
					clearFlag(localX, localY, 66560, 1587293767);
					clearFlag(localX - 1, localY, 4096, 1706657939);
					clearFlag(localX, localY + 1, 16384, 1540169294);
				}
				if (orientation == 1) {
					clearFlag(localX, localY, 5120, 1463319911);
					clearFlag(localX, localY + 1, 16384, -43166658);
					clearFlag(localX + 1, localY, 65536, 1822370226);
				}
				if (orientation == 2) {
					clearFlag(localX, localY, 20480, 40804501);
					clearFlag(localX + 1, localY, 65536, 801797952);
					clearFlag(localX, localY - 1, 1024, 1327293036);
				}
				if (orientation == 3) {
					clearFlag(localX, localY, 81920, 738755794);
					clearFlag(localX, localY - 1, 1024, 1236647607);
					clearFlag(localX - 1, localY, 4096, 1088646465);
				}
			}
		}
	}

	/**
	 * ORs in 0x200000 (2097152) with no bounds test; this class has no method that clears it apart
	 * from reset.
	 */
	public void setRoofFlag(int x, int y, int dummy) {
		int localX = x - baseX;
		int localY = y - baseY;
		flags[localX][localY] |= 0x200000;
	}
	/**
	 * Draws the frame's sprite mask at x, y, and draws nothing when the frame has no mask. Below
	 * minimapState 3 the mask goes through the renderer rotated by client.minimapAngle; otherwise
	 * Draw2D.fillMask fills it without rotation.
	 */
	static final void drawMinimapIcon(ScriptState frame, int x, int y,
			int ignored, int dummy) {
		BoundedRange mask = frame.getSpriteMask(false, 2131661161);
		if (mask == null)
			return;
		if (client.minimapState < 3) {
			ConnectionPoller.renderer.drawRotated(x, y, mask.offset, mask.size,
					25, 25, client.minimapAngle, 256, mask.starts,
					mask.lengths);
		} else
			Draw2D.fillMask(x, y, 0, mask.starts, mask.lengths);
	}

	/**
	 * Releases the current ActiveResource if one is set; the static reference itself is left in
	 * place.
	 */
	public static void releaseActive(int dummy) {
		if (ActiveResource.active != null)
			ActiveResource.active.release((byte) 2);
	}

	/**
	 * The array must be allocated before reset, which writes every cell of flags.
	 */
	public CollisionMap(int width, int height) {
		sizeX = width;
		sizeY = height;
		flags = new int[sizeX][sizeY];
		reset(-372399268);
	}

	/**
	 * Stores j and k in slot i of the ModelCache2 entry for key t. If the cache has no entry, one
	 * is created and inserted first, so later calls for t reach the same object.
	 */
	static void setEntry(int t, int i, int j, int k,
			byte dummy) {
		ModelCache2 data = (ModelCache2) ModelCache2.cache
			.find(t);
		if (data == null) {
			data = new ModelCache2();
			ModelCache2.cache.insert(data,
					t);
		}
		// grow both arrays so that slot i fits
		if (data.defaults.length <= i) {
			// Example: arrays of length 2 with i = 4 give new arrays of length 5. Slots 0-1 are
			// copied, slots 2-3 become -1 and 0, and slot 4 is written below. When i already fits,
			// the arrays are kept and only slot i changes.
			int[] ids = new int[i + 1];
			int[] quantities = new int[i + 1];
			for (int index = 0; index < data.defaults.length; index++) {
				ids[index] = data.defaults[index];
				quantities[index] = data.values[index];
			}
			for (int index = data.defaults.length; index < i; index++) {
				ids[index] = -1;
				quantities[index] = 0;
			}
			data.defaults = ids;
			data.values = quantities;
		}
		data.defaults[i] = j;
		data.values[i] = k;
	}

	/**
	 * Only ASCII '0' to '9' count; other Unicode digits return false.
	 */
	public static boolean isDigit(char c, short dummy) {
		return c >= '0' && c <= '9';
	}

	static int getLevelIndex(int level, ScriptContext context, boolean players,
			int dummy) {
		return 2;
	}
}
