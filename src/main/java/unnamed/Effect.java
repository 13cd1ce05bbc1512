/*
 * Holds a keyframed curve read from a packet buffer and answers value queries for integer
 * positions. readKeys reads the key count, a mode looked up by id (falling back to Priority.ZERO),
 * an interpolation definition and a reversed flag, then the keys, chained through next.
 * findKeyIndex finds the key span that contains a time. buildTable evaluates the curve at every
 * integer position from the first to the last key time, so sample can answer with an array lookup.
 * loadModels is a separate static loader that builds ValueTable entries from SpriteRegistry data.
 */
package unnamed;

public class Effect {

	/**
	 * Index of the last key found; findKeyIndex checks this span before searching.
	 */
	int cursor = 0;

	boolean tableDirty = true;

	int maxKey(int dummy) {
		return lastKey;
	}

	int tableSize(byte dummy) {
		return maxKey(-1190447576) - minKey(-1637696465);
	}

	/**
	 * With keys spanning 5 to 8, the table has 4 slots and sample(6) returns table[1]. Positions
	 * outside that range get the values evaluated one step beyond each end.
	 */
	public float sample(int x, int dummy) {
		if (x < minKey(-1991026674)) {
			return beforeValue;
		} else if (x > maxKey(-1788304231)) {
			return afterValue;
		} else {
			return table[x - minKey(-790297515)];
		}
	}

	/**
	 * Returns the index i with keys[i].time <= time < keys[i+1].time, or -1 outside the
	 * first-to-last key range. For times 0, 10 and 20 with time 15: mid is 1, 15 is not below 10
	 * but is below 20, so the result is 1. Any change of cursor sets tableDirty.
	 */
	int findKeyIndex(float time, int dummy) {
		if (this.cursor >= 0 && keys[cursor].time <= time
				&& (null == keys[cursor].next || keys[cursor].next.time > time)) {
			return cursor;
		} else if (time < minKey(-918083007) || time > maxKey(-1437266617)) {
			return -1;
		} else {
			int count = keyCount(1847828971);
			int found = cursor;
			if (count > 0) {
				int low = 0;
				int high = count - 1;
				do {
					int mid = high + low >> 1;
					if (time < keys[mid].time) {
						if (time > keys[mid - 1].time) {
							found = mid - 1;
							break;
						}

						high = mid - 1;
					} else {
						if (!(time > keys[mid].time)) {
							found = mid;
							break;
						}

						if (time < keys[mid + 1].time) {
							found = mid;
							break;
						}

						low = mid + 1;
					}
				} while (low <= high);
			}

			if (cursor != found) {
				cursor = found;
				tableDirty = true;
			}

			return cursor;
		}
	}

	EffectKey keyAt(float time, byte dummy) {
		int index = findKeyIndex(time, -2139366977);
		if (index >= 0 && index < keys.length) {
			return keys[index];
		} else {
			return null;
		}
	}

	int keyCount(int dummy) {
		if (null == keys) {
			return 0;
		} else {
			return keys.length;
		}
	}

	int minKey(int dummy) {
		return firstKey;
	}

	// Precomputes a value for every key position, then drops the key list
	void buildTable(int dummy) {
		firstKey = keys[0].time;
		lastKey = keys[keyCount(1012762214) - 1].time;
		// One slot per integer position with both ends included, hence the + 1.
		table = new float[tableSize((byte) 11) + 1];

		for (int key = minKey(-178881798); key <= maxKey(-1489350859); key++) {
			int slot = key - minKey(-800623202);
			table[slot] = Loader.evaluate(this, key, -1354016584);
		}

		// The key array is dropped once the table is built; after this, keyCount returns 0.
		keys = null;
		beforeValue = Loader.evaluate(this, minKey(520646113) - 1, -1354016584);
		afterValue = Loader.evaluate(this, maxKey(-1261364475) + 1, -1354016584);
	}

	Priority interpolation;
	Priority mode;
	EffectKey[] keys;
	int firstKey;
	int lastKey;
	float[] table;
	float minValue;
	float maxValue;
	float scaleValue;
	float rangeStart;
	float rangeEnd;
	float lowSlope;
	float highSlope;
	float midValue;
	float offsetValue;
	float beforeValue;
	float afterValue;
	boolean reversed;
	float step;
	boolean loaded;
	boolean sampled;
	// Current Bezier segment: its x range, whether it is a straight line, and the y cubic (the x
	// cubic is held in maxValue, rangeStart, scaleValue and rangeEnd).
	float startX;
	float endX;
	boolean linear;
	float curveY0;
	float curveY1;
	float curveY2;
	float curveY3;

	Effect() {
	}

	int readKeys(PacketBuffer packetBuffer, int format, int dummy) {
		int count = packetBuffer.readUnsignedShort(1118500910);
		MemberRefTable.lookupEnum(packetBuffer.readUnsignedByte(953878016), (byte) -10);
		int modeId = packetBuffer.readUnsignedByte(953878016);
		Priority priority = (Priority) Cache.findById(Loader.priorities(1673828737), modeId, 1511128917);
		if (null == priority) {
			priority = Priority.ZERO;
		}

		mode = priority;
		interpolation = ModelCache2.findDefinition(packetBuffer.readUnsignedByte(953878016), (byte) 95);
		reversed = packetBuffer.readUnsignedByte(953878016) != 0;
		keys = new EffectKey[count];
		EffectKey key = null;

		// Each key is linked to the one read after it; the last key gets no next link here.
		for (int index = 0; index < count; index++) {
			EffectKey current = new EffectKey();
			current.readFrom(packetBuffer, format, (byte) 119);
			keys[index] = current;
			if (null != key) {
				key.next = current;
			}

			key = current;
		}

		return count;
	}

	public static ValueTable[] loadModels(CacheArchive archive, String group, String file, int dummy) {
		int groupId = archive.getGroupId(group, (byte) 1);
		int fileId = archive.getFileIdIn(groupId, file, 1595543977);

		// Returns null when the file is not present; otherwise builds one ValueTable per
		// SpriteRegistry.count.
		if (!PacketBuffer.loadIfPresent(archive, groupId, fileId, 1221498004)) {
			return null;
		} else {
			ValueTable[] models = new ValueTable[SpriteRegistry.count];

			for (int index = 0; index < SpriteRegistry.count; ++index) {
				ValueTable model = models[index] = new ValueTable();
				model.fullWidth = SpriteRegistry.offsetX;
				model.fullHeight = SpriteRegistry.offsetY;
				model.offsetX = SpriteRegistry.palettes[index];
				model.offsetY = HitTester.tileCosts[index];
				model.croppedWidth = ResourceWidths.indexes[index];
				model.croppedHeight = ResourceHeights.heights[index];
				// Every model is given the same regionIndices array.
				model.palette = CacheClearer.regionIndices;
				model.pixels = FlagAttribute.bytePages[index];
			}

			// Runs only after every model has taken its fields from the shared statics.
			CacheClearer.clearCaches((byte) -83);
			return models;
		}
	}
}
