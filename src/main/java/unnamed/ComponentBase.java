/*
 * Keeps a fixed-capacity, ordered array of entries alongside two hash indexes: byKey maps each
 * entry's key and byName maps its backupKey. insertEntry, update and removeEntry keep the three in
 * step by pairing each slot change with register or unregister. Subclasses supply the entry type
 * through newElement and newArray. Lookups take a NameHolder and try the key index before the name
 * index. A separate static routine, addLocation, places one map object into a scene: it picks a
 * static or animated model, adds it as a wall, decoration, ground decoration or game object by
 * type and rotation, and updates shadow, occlusion, sound and collision data.
 */
package unnamed;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public abstract class ComponentBase {

	/**
	 * Factory for a blank entry; insertEntry calls it and then sets the entry's keys itself.
	 */
	abstract EntryBase newElement(int dummy);

	/**
	 * Drops the entry from both indexes. It must run while entry.key still holds the value it was
	 * registered under, which is why update calls it before setKeys. An entry whose key is absent
	 * from byKey raises IllegalStateException.
	 */
	final void unregister(EntryBase entry, int dummy) {
		if (this.byKey.remove(entry.key) == null) {
			throw new IllegalStateException();
		}
		// register clears backupKey on any entry that loses its name to another, so a non-null
		// name here is the one this entry holds in byName.
		if (null != entry.backupKey) {
			this.byName.remove(entry.backupKey);
		}
	}

	public final void clearComparator(int dummy) {
		this.comparator = null;
	}

	/**
	 * Indexes the entry under its key and replaces any entry already mapped to that key, so
	 * callers such as insertEntry check for duplicates first.
	 */
	final void register(EntryBase entry, byte dummy) {
		this.byKey.put(entry.key, entry);
		if (entry.backupKey != null) {
			EntryBase previous = (EntryBase) this.byName.put(entry.backupKey, entry);
			// the name now belongs to this entry, so the older holder loses it
			if (null != previous && previous != entry) {
				previous.backupKey = null;
			}
		}
	}

	/**
	 * The first comparator is stored as is. Later ones are appended only when the stored
	 * comparator is an AbstractComparator; otherwise the call leaves the stored comparator
	 * unchanged.
	 */
	public final void setComparator(Comparator newComparator, int dummy) {
		if (null == this.comparator) {
			this.comparator = newComparator;
		} else if (this.comparator instanceof AbstractComparator) {
			((AbstractComparator) this.comparator).append(newComparator, (byte) 8);
		}
	}

	/**
	 * The slot array comes from newArray with the given length, while both maps start at an eighth
	 * of it, e.g. 50 for a capacity of 400.
	 */
	ComponentBase(int length) {
		this.size = 0;
		this.comparator = null;
		this.capacity = length;
		this.slots = this.newArray(length, 1411048209);
		this.byKey = new HashMap(this.capacity / 8);
		this.byName = new HashMap(this.capacity / 8);
	}

	/**
	 * Must return an array of at least the constructor's length, because addSlot writes up to
	 * capacity slots with no bounds check of its own.
	 */
	abstract EntryBase[] newArray(int length, int dummy);

	/**
	 * Bounded by size rather than by the array length, so slots past the last entry are never
	 * returned.
	 */
	public final EntryBase getAt(int index, int dummy) {
		if (index < 0 || index >= this.size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return this.slots[index];
	}

	/**
	 * An invalid name returns null without touching the map.
	 */
	EntryBase getByName(NameHolder name, int dummy) {
		if (!name.isValid((byte) 118)) {
			return null;
		}
		return (EntryBase) this.byName.get(name);
	}

	/**
	 * Appends after the last entry. Callers must check isFull first, because writing past the
	 * array raises ArrayIndexOutOfBoundsException.
	 */
	final void addSlot(EntryBase value, int dummy) {
		this.slots[this.size++] = value;
	}

	/**
	 * Re-keys an entry in place, keeping its slot position. The order unregister, setKeys,
	 * register makes the maps drop the old keys before they index the new ones.
	 */
	final void update(EntryBase entry, NameHolder key, NameHolder name, int flag) {
		this.unregister(entry, 1328104098);
		entry.setKeys(key, name, -794165536);
		this.register(entry, (byte) 90);
	}

	/**
	 * Inserts an entry that has a key but no name.
	 */
	EntryBase createEntry(NameHolder key, byte direction) {
		return this.insertEntry(key, (NameHolder) null, 399605417);
	}

	/**
	 * Closes the gap by shifting later slots left by one place. With size 5 and index 1, size
	 * drops to 4 and slots 2 to 4 move to 1 to 3. The old last slot keeps its reference, but
	 * nothing reads at or beyond size.
	 */
	final void removeAt(int index, byte dummy) {
		--this.size;
		if (index < this.size) {
			System.arraycopy(this.slots, index + 1, this.slots, index, this.size - index);
		}
	}

	/**
	 * Looks the name up in byKey only, so an entry reachable just through its backupKey is not
	 * removed. Returns whether an entry was removed.
	 */
	public final boolean remove(NameHolder name, int dummy) {
		EntryBase entry = this.getByKey(name, (byte) 58);
		if (null == entry) {
			return false;
		} else {
			this.removeEntry(entry, -1215284752);
			return true;
		}
	}

	/**
	 * Matches by identity. An entry not in the slot array is ignored; otherwise its slot is closed
	 * before both indexes drop it.
	 */
	final void removeEntry(EntryBase entry, int dummy) {
		int index = this.indexOf(entry, -551306172);
		if (-1 == index) {
			return;
		}
		this.removeAt(index, (byte) 1);
		this.unregister(entry, 1041912213);
	}
	
	/**
	 * True once size reaches the capacity given to the constructor.
	 */
	public boolean isFull(int dummy) {
		return this.size == this.capacity;
	}

	/**
	 * Only the first size slots are sorted. Without a comparator the entries' natural ordering is
	 * used, so they must be Comparable.
	 */
	public final void sort(int dummy) {
		if (this.comparator == null) {
			Arrays.sort(this.slots, 0, this.size);	
		} else {
			Arrays.sort(this.slots, 0, this.size, this.comparator);
		}
	}

	/**
	 * Matches either an entry's key or its name; an invalid key gives false.
	 */
	public boolean contains(NameHolder key, short dummy) {
		if (!key.isValid((byte) 94)) {
			return false;
		} else {
			if (this.byKey.containsKey(key)) {
				return true;
			}

			return this.byName.containsKey(key);
		}
	}

	/**
	 * An invalid name returns null without a lookup.
	 */
	EntryBase getByKey(NameHolder name, byte dummy) {
		if (!name.isValid((byte) 76)) {
			return null;
		} else {
			return (EntryBase) this.byKey.get(name);
		}
	}

	/**
	 * Rejects an already indexed key with IllegalStateException. The keys are set before register
	 * so that the maps see the new values.
	 */
	EntryBase insertEntry(NameHolder key, NameHolder name, int dummy) {
		if (this.getByKey(key, (byte) 82) != null) {
			throw new IllegalStateException();
		} else {
			EntryBase element = this.newElement(-2146736820);
			element.setKeys(key, name, 537956673);
			this.addSlot(element, 1247991301);
			this.register(element, (byte) 122);
			return element;
		}
	}

	/**
	 * Linear identity search over the live slots; returns -1 when the entry is absent.
	 */
	final int indexOf(EntryBase entry, int dummy) {
		for (int i = 0; i < this.size; ++i) {
			if (this.slots[i] == entry) {
				return i;
			}
		}

		return -1;
	}

	public int size(int dummy) {
		return this.size;
	}

	/**
	 * The key index wins: a NameHolder that is one entry's key and another entry's name returns
	 * the first.
	 */
	public EntryBase get(NameHolder key, byte dummy) {
		EntryBase entry = this.getByKey(key, (byte) 43);
        if (entry != null) {
           return entry;
        } else {
           return this.getByName(key, 1658076204);
        }
	}

	/**
	 * Empties both indexes and nulls every slot; the comparator stays set.
	 */
	public void clear(int dummy) {
		this.size = 0;
		Arrays.fill(this.slots, (Object) null);
		this.byKey.clear();
		this.byName.clear();
	}
	
	/**
	 * Count of live slots; slots[0] to slots[size - 1] hold the entries.
	 */
	int size;
	final int capacity;
	EntryBase[] slots;
	Comparator comparator;
	/**
	 * Maps each entry's key to the entry.
	 */
	HashMap byKey;
	/**
	 * Maps each non-null backupKey to the single entry that holds it.
	 */
	HashMap byName;

	/**
	 * Adds object objectId at tile (x, y) on plane, with the given rotation and type, to scene
	 * rgt. When cmb is non-null and the definition clips, it also adds the object to that
	 * collision map.
	 */
	static final void addLocation(int plane, int x, int y, int objectId, int rotation, int type, ViewBounds rgt, CollisionMap cmb, int dummy) {
		// In low detail, a tile whose base plane lacks bit 2 and whose own plane has bit 16 set
		// gets no object.
		if (client.lowDetail && 0 == (TileData.renderFlags[0][x][y] & 2) && (TileData.renderFlags[plane][x][y] & 16) != 0) {
			return;
		}
		if (plane < TileData.minPlane) TileData.minPlane = plane;
		
		SceneManager def = ValueType.loadEntry(objectId, (short) -2746);
		int sizeX;
		int sizeY;
		// Rotations 1 and 3 turn the footprint a quarter turn, so its width and length swap.
		if (rotation == 1 || rotation == 3) {
			sizeX = def.sizeY;
			sizeY = def.sizeX;
		} else {
			sizeX = def.sizeX;
			sizeY = def.sizeY;
		}

		int wx, wx2;
		// Samples heights at the middle of the footprint: for sizeX 3 at x 10, wx2 is 11 and wx is
		// 12. A footprint that would pass 104 tiles falls back to the tile and its neighbour.
		if (x + sizeX <= 104) {
			wx2 = (sizeX >> 1) + x;
			wx = (sizeX + 1 >> 1) + x;
		} else {
			wx2 = x;
			wx = x + 1;
		}

		int wy, wy2;
		if (y + sizeY <= 104) {
			wy2 = (sizeY >> 1) + y;
			wy = (sizeY + 1 >> 1) + y;
		} else {
			wy2 = y;
			wy = y + 1;
		}

		int[][] heights = TileData.heights[plane];
		int h1 = heights[wx][wy2];
		int h2 = heights[wx2][wy2];
		int h3 = heights[wx2][wy];
		int h4 = heights[wx][wy];

		// The base height is the mean of the four sampled corners.
		int minHeight = h1 + h2 + h3 + h4 >> 2;
		// Centre of the footprint in units of 128 per tile: x 10 with sizeX 3 gives 1280 + 192 =
		// 1472.
		int csx = (x << 7) + (sizeX << 6);
		int csy = (y << 7) + (sizeY << 6);
		long objectUic = FlagChecker.computeTag(x, y, 2, def.interactType == 0, objectId, -186725232);
		// Packs rotation above the type: rotation 2 with type 10 gives 138, and tagFlag 1 adds 256
		// for 394.
		int objectUi = (rotation << 6) + type;

		if (1 == def.tagFlag) {
			objectUi += 256;
		}

		// An object with sound registers an emitter that covers its footprint in 128-unit
		// coordinates, with the same rotation swap applied to its size.
		if (def.hasSound(-1475679879)) {
			MapTileSetter sst = new MapTileSetter();
			sst.plane = plane;
			sst.startX = x * 128;
			sst.startY = y * 128;
			
			int sx1 = def.sizeX;
			int sz1 = def.sizeY;
			if (rotation == 1 || rotation == 3) {
				 sx1 = def.sizeY;
				 sz1 = def.sizeX;
			}

			sst.endX = (x + sx1) * 128;
			sst.endY = 128 * (y + sz1);
			sst.soundId = def.soundId;
			sst.range = def.soundRange * 128;
			sst.minDelay = def.soundMinDelay;
			sst.maxDelay = def.soundMaxDelay;
			sst.soundIds = def.soundIds;
			if (null != def.transformIds) {
				sst.definition = def;

				sst.updateTransform(38332100);
			}

			MapTileSetter.sources.add(sst);
			// An emitter with a sound list starts with a random delay between minDelay and
			// maxDelay.
			if (sst.soundIds != null) {
				sst.delay = sst.minDelay + (int) (Math.random() * (sst.maxDelay - sst.minDelay));
			}
		}

		Renderable renderable;
		// Each type branch uses a static model from createRenderable when the definition has
		// neither an animation nor transforms, and an AnimatedLocation otherwise.
		if (type == 22) {
			// Low detail drops ground decorations that are non-interactive, not clipMode 1 and not
			// marked keepInLowDetail.
			if (client.lowDetail && 0 == def.interactType && 1 != def.clipMode && !def.keepInLowDetail) {
				return;
			}

			if (-1 == def.animationId && null == def.transformIds) {
				renderable = def.createRenderable(22, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, 22, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			rgt.addGroundDecoration(plane, x, y, minHeight, renderable, objectUic, objectUi);
			if (1 == def.clipMode && cmb != null) {
				cmb.setBridgeFlag(x, y, -1318329554);
			}
		} else if (type == 10 || type == 11) {

			if (def.animationId == -1 && null == def.transformIds) {
				renderable = def.createRenderable(10, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, 10, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			// Shadows are written only when the scene accepted the object; type 11 passes 256
			// where type 10 passes 0.
			if (null != renderable && rgt.addGameObject(plane, x, y, minHeight, sizeX, sizeY, renderable, type == 11 ? 256 : 0, objectUic, objectUi)) {
				if (def.castsShadow) {

					// Shadow strength defaults to 15. A Model uses a quarter of its height,
					// capped at 30: height 80 gives 20 and height 200 gives 30.
					int size = 15;
					if (renderable instanceof Model) {
						Model rs = (Model)renderable;
						size = rs.height / 4;
						if (size > 30) {
							size = 30;
						}
					}

					// The inclusive bounds cover sizeX + 1 by sizeY + 1 positions, the corners of
					// the footprint. A shadow is only ever raised, never lowered.
					for (int dx = 0; dx <= sizeX; ++dx) {
						for (int dy = 0; dy <= sizeY; ++dy) {
							if (size > TileData.shadows[plane][dx + x][dy + y]) {
								TileData.shadows[plane][x + dx][y + dy] = (byte) size;
							}
						}
					}
				}
			}

			if (def.clipMode != 0 && null != cmb) {
				cmb.addBlockedArea(x, y, sizeX, sizeY, def.blocksLineOfSight, 566285529);
			}
		} else if (type >= 12) {

			// Types 12 and up occupy one scene tile but still block their full rotated footprint
			// in the collision map.
			if (-1 == def.animationId && null == def.transformIds) {
				renderable = def.createRenderable(type, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, type, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			rgt.addGameObject(plane, x, y, minHeight, 1, 1, renderable, 0, objectUic, objectUi);
			// Types 12 and 14 to 17 mark occlusion only above the ground plane.
			if (type >= 12 && type <= 17 && type != 13 && plane > 0) {
				SceneFlags.occlusion[plane][x][y] |= 2340;
			}

			if (def.clipMode != 0 && cmb != null) {
				cmb.addBlockedArea(x, y, sizeX, sizeY, def.blocksLineOfSight, 196737859);
			}
		} else if (type == 0) {

			if (-1 == def.animationId && null == def.transformIds) {
				renderable = def.createRenderable(0, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, 0, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			// Straight wall: rotation picks the tile edge, and the shadow and occlusion writes
			// below follow that edge.
			rgt.addWall(plane, x, y, minHeight, renderable, null, TileData.wallFlags[rotation], 0, objectUic, objectUi);
			if (rotation == 0) {
				if (def.castsShadow) {
					TileData.shadows[plane][x][y] = 50;
					TileData.shadows[plane][x][y + 1] = 50;
				}

				if (def.occludes) {
					SceneFlags.occlusion[plane][x][y] |= 585;
				}
			} else if (rotation == 1) {
				if (def.castsShadow) {
					TileData.shadows[plane][x][y + 1] = 50;
					TileData.shadows[plane][x + 1][y + 1] = 50;
				}

				if (def.occludes) {
					SceneFlags.occlusion[plane][x][y + 1] |= 1170;
				}
			} else if (rotation == 2) {
				if (def.castsShadow) {
					TileData.shadows[plane][x + 1][y] = 50;
					TileData.shadows[plane][x + 1][y + 1] = 50;
				}

				if (def.occludes) {
					SceneFlags.occlusion[plane][x + 1][y] |= 585;
				}
			} else if (rotation == 3) {
				if (def.castsShadow) {
					TileData.shadows[plane][x][y] = 50;
					TileData.shadows[plane][x + 1][y] = 50;
				}

				if (def.occludes) {
					SceneFlags.occlusion[plane][x][y] |= 1170;
				}
			}

			if (0 != def.clipMode && null != cmb) {
				cmb.addWall(x, y, type, rotation, def.blocksLineOfSight, -1324532585);
			}

			// An offset of 16 is treated as the default and is not stored.
			if (def.decorationOffset != 16) {
				rgt.setWallDecorationOffset(plane, x, y, def.decorationOffset);
			}
		} else if (type == 1) {
			if (def.animationId == -1 && null == def.transformIds) {
				renderable = def.createRenderable(1, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, 1, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			// A corner piece shades one tile corner, chosen by rotation.
			rgt.addWall(plane, x, y, minHeight, renderable, null, TileData.cornerFlags[rotation], 0, objectUic, objectUi);
			if (def.castsShadow) {
				if (rotation == 0) {
					TileData.shadows[plane][x][y + 1] = 50;
				} else if (rotation == 1) {
					TileData.shadows[plane][x + 1][y + 1] = 50;
				} else if (rotation == 2) {
					TileData.shadows[plane][x + 1][y] = 50;
				} else if (rotation == 3) {
					TileData.shadows[plane][x][y] = 50;
				}
			}

			if (def.clipMode != 0 && cmb != null) {
				cmb.addWall(x, y, type, rotation, def.blocksLineOfSight, -2143340603);
			}
		} else if (type == 2) {
			// Type 2 is two wall pieces: the rotation + 4 variant and the next rotation, which
			// wraps from 3 to 0.
			int nextRot = rotation + 1 & 3;

			Renderable rt1, rt2;
			if (def.animationId == -1 && def.transformIds == null) {
				rt1 = def.createRenderable(2, rotation + 4, heights, csx, minHeight, csy, -433227803);
				rt2 = def.createRenderable(2, nextRot, heights, csx, minHeight, csy, -433227803);
			} else {
				rt1 = new AnimatedLocation(objectId, 2, rotation + 4, plane, x, y, def.animationId, def.animationOption, null);
				rt2 = new AnimatedLocation(objectId, 2, nextRot, plane, x, y, def.animationId, def.animationOption, null);
			}
			rgt.addWall(plane, x, y, minHeight, rt1, rt2, TileData.wallFlags[rotation], TileData.wallFlags[nextRot], objectUic, objectUi);

			if (def.occludes) {
				if (rotation == 0) {
					SceneFlags.occlusion[plane][x][y] |= 585;
					SceneFlags.occlusion[plane][x][y + 1] |= 1170;
				} else if (rotation == 1) {
					SceneFlags.occlusion[plane][x][y + 1] |= 1170;
					SceneFlags.occlusion[plane][x + 1][y] |= 585;
				} else if (rotation == 2) {
					SceneFlags.occlusion[plane][x + 1][y] |= 585;
					SceneFlags.occlusion[plane][x][y] |= 1170;
				} else if (rotation == 3) {
					SceneFlags.occlusion[plane][x][y] |= 1170;
					SceneFlags.occlusion[plane][x][y] |= 585;
				}
			}

			if (0 != def.clipMode && cmb != null) {
				cmb.addWall(x, y, type, rotation, def.blocksLineOfSight, -1430632440);
			}

			if (def.decorationOffset != 16) {
				rgt.setWallDecorationOffset(plane, x, y, def.decorationOffset);
			}

		}
		else if (type == 3) {

			if (-1 == def.animationId && null == def.transformIds) {
				renderable = def.createRenderable(3, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, 3, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			rgt.addWall(plane, x, y, minHeight, renderable, null, TileData.cornerFlags[rotation], 0, objectUic, objectUi);
			if (def.castsShadow) {
				if (rotation == 0) {
					TileData.shadows[plane][x][y + 1] = 50;
				} else if (rotation == 1) {
					TileData.shadows[plane][x + 1][y + 1] = 50;
				} else if (rotation == 2) {
					TileData.shadows[plane][x + 1][y] = 50;
				} else if (rotation == 3) {
					TileData.shadows[plane][x][y] = 50;
				}
			}

			if (def.clipMode != 0 && null != cmb) {
				cmb.addWall(x, y, type, rotation, def.blocksLineOfSight, -1659873995);
			}

		} else if (type == 9) {

			// Type 9 is placed as a one-tile object but blocks its full footprint.
			if (-1 == def.animationId && null == def.transformIds) {
				renderable = def.createRenderable(type, rotation, heights, csx, minHeight, csy, -433227803);
			} else {
				renderable = new AnimatedLocation(objectId, type, rotation, plane, x, y, def.animationId, def.animationOption, null);
			}

			rgt.addGameObject(plane, x, y, minHeight, 1, 1, renderable, 0, objectUic, objectUi);
			if (def.clipMode != 0 && cmb != null) {
				cmb.addBlockedArea(x, y, sizeX, sizeY, def.blocksLineOfSight, 1633959587);
			}

			if (16 != def.decorationOffset) {
				rgt.setWallDecorationOffset(plane, x, y, def.decorationOffset);
			}
		} else {
			int size;
			// Types 4 to 8 are wall decorations and, unlike walls, leave the collision map
			// untouched.
			if (type == 4) {
		
				if (def.animationId == -1 && null == def.transformIds) {
					renderable = def.createRenderable(4, rotation, heights, csx, minHeight, csy, -433227803);
				} else {
					renderable = new AnimatedLocation(objectId, 4, rotation, plane, x, y, def.animationId, def.animationOption, null);
				}

				rgt.addWallDecoration(plane, x, y, minHeight, renderable, (Renderable) null, TileData.wallFlags[rotation], 0, 0, 0, objectUic, objectUi);

			} else if (type == 5) {

				// The offset follows the decoration offset of the wall already on this tile, or 16
				// when there is none, scaled by per-rotation direction tables.
				size = 16;
				long locUis = rgt.getWallTag(plane, x, y);
				if (locUis != 0L) {
					size = ValueType.loadEntry(RegionLoadTask.unpackChunkX(locUis), (short) 8114).decorationOffset;
				}
		
				if (def.animationId == -1 && null == def.transformIds) {
					renderable = def.createRenderable(4, rotation, heights, csx, minHeight, csy, -433227803);
				} else {
					renderable = new AnimatedLocation(objectId, 4, rotation, plane, x, y, def.animationId, def.animationOption, null);
				}

				rgt.addWallDecoration(plane, x, y, minHeight, renderable, (Renderable) null, TileData.wallFlags[rotation], 0, TileData.decorationOffsetX[rotation] * size, TileData.decorationOffsetY[rotation] * size, objectUic, objectUi);

			} else if (type == 6) {

				// Diagonal decorations use half the wall's offset, 8 by default, and the rotation
				// + 4 model variant.
				size = 8;
				long locUis = rgt.getWallTag(plane, x, y);
				if (0L != locUis) {
					size = ValueType.loadEntry(RegionLoadTask.unpackChunkX(locUis), (short) -9002).decorationOffset / 2;
				}
		
				if (def.animationId == -1 && null == def.transformIds) {
					renderable = def.createRenderable(4, rotation + 4, heights, csx, minHeight, csy, -433227803);
				} else {
					renderable = new AnimatedLocation(objectId, 4, rotation + 4, plane, x, y, def.animationId, def.animationOption, null);
				}

				rgt.addWallDecoration(plane, x, y, minHeight, renderable, (Renderable) null, 256, rotation, TileData.diagonalOffsetX[rotation] * size, TileData.diagonalOffsetY[rotation] * size, objectUic, objectUi);

			} else if (type == 7) {

				// Type 7 faces the opposite way, so rotation 1 becomes 3.
				int modifiedRotation = rotation + 2 & 3;

				if (def.animationId == -1 && null == def.transformIds) {
					renderable = def.createRenderable(4, modifiedRotation + 4, heights, csx, minHeight, csy, -433227803);
				} else {
					renderable = new AnimatedLocation(objectId, 4, 4 + modifiedRotation, plane, x, y, def.animationId, def.animationOption, null);
				}
				rgt.addWallDecoration(plane, x, y, minHeight, renderable, (Renderable) null, 256, modifiedRotation, 0, 0, objectUic, objectUi);

			} else if (type == 8) {

				// Type 8 places both diagonal pieces, at rotation and at its opposite, with the
				// halved wall offset.
				size = 8;
				long locUis = rgt.getWallTag(plane, x, y);
				if (locUis != 0L) {
					size = ValueType.loadEntry(RegionLoadTask.unpackChunkX(locUis), (short) 5311).decorationOffset / 2;
				}
				int modifiedRotation = rotation + 2 & 3;

				Renderable rt2;
				if (def.animationId == -1 && null == def.transformIds) {
					renderable = def.createRenderable(4, rotation + 4, heights, csx, minHeight, csy, -433227803);
					rt2 = def.createRenderable(4, modifiedRotation + 4, heights, csx, minHeight, csy, -433227803);
				} else {
					renderable = new AnimatedLocation(objectId, 4, rotation + 4, plane, x, y, def.animationId, def.animationOption, null);
					rt2 = new AnimatedLocation(objectId, 4, modifiedRotation + 4, plane, x, y, def.animationId, def.animationOption, null);
				}

				rgt.addWallDecoration(plane, x, y, minHeight, renderable, rt2, 256, rotation, size * TileData.diagonalOffsetX[rotation], TileData.diagonalOffsetY[rotation] * size, objectUic, objectUi);
			}
		}
	}
}
