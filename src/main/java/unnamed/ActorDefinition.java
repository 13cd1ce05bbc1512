/*
 * Decodes an NPC definition from an opcode stream and builds its models. decode hands each opcode
 * to decodeField until a 0 opcode, and postDecode then gives definitions without head icons eight
 * empty slots. When transforms is set, getModel and getBaseModel first ask transform for another
 * definition chosen by a varbit or varp, and build from that one. Otherwise they build from this
 * definition's own model ids. Built and lit body models go into the shared modelCache, so later
 * calls only apply the sequences and scaling.
 */
package unnamed;

/**
 * NPC definition (config group 9): models, name, size, animations, actions, recolours, head icons
 * and varbit/varp transforms.
 */
public class ActorDefinition extends Definition {

	/**
	 * Static caches shared by all instances: decoded definitions (64 entries) and built, lit body
	 * models (50 entries), keyed in getModel.
	 */
	static LruCache cache = new LruCache(64);
	static LruCache modelCache = new LruCache(50);
	int id;
	String name = "null";
	int size = 1;
	int[] modelIds;
	int[] headModelIds;
	int idleSequence = -1;
	int walkSequence = -1;
	int turnLeftSequence = -1;
	int turnRightSequence = -1;
	int walkBackSequence = -1;
	int walkLeftSequence = -1;
	int walkRightSequence = -1;
	int runSequence = -1;
	int runBackSequence = -1;
	int runLeftSequence = -1;
	int runRightSequence = -1;
	int crawlSequence = -1;
	int crawlBackSequence = -1;
	int crawlLeftSequence = -1;
	int crawlRightSequence = -1;
	/**
	 * Five menu action slots, filled by opcodes 30 to 34.
	 */
	String[] actions = new String[5];
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	boolean minimapVisible = true;
	int combatLevel = -1;
	/**
	 * 128 means unscaled; getModel scales only when either value differs from 128.
	 */
	int widthScale = 128;
	int heightScale = 128;
	int ambient;
	int contrast;
	int[] headIconGroups;
	short[] headIconIndices;
	int rotationSpeed = 32;
	/**
	 * -1 means unused; decodeField turns a read 65535 into -1 for both variables.
	 */
	int transformVarbit = -1;
	int transformVarp = -1;
	/**
	 * Non-null only after opcode 106 or 118. It holds the read ids with the fallback in the last
	 * slot, and while it is set the model getters build through the transformed definition.
	 */
	int[] transforms;
	boolean isInteractable = true;
	boolean isFollower;
	boolean walks = true;
	NodeTable params;

	void decode(PacketBuffer buffer, int dummy) {
		// Opcode 0 ends the stream; opcodes that decodeField does not list consume no bytes.
		for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
			this.decodeField(buffer, opcode);
		}
	}

	// Definitions without head icons get eight empty slots, so NPC updates can set single slots.
	void postDecode(byte dummy) {
		if (this.headIconGroups == null) {
			this.headIconGroups = new int[8];
			this.headIconIndices = new short[8];
			java.util.Arrays.fill(this.headIconGroups, -1);
			java.util.Arrays.fill(this.headIconIndices, (short) -1);
		}
	}

	void decodeField(PacketBuffer buffer, int opcode) {
		// Body models (1) and head models (60) share one format: a count byte, then that many
		// unsigned shorts.
		if (opcode == 1 || opcode == 60) {
			int[] ids = new int[buffer.readUnsignedByte(953878016)];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = buffer.readUnsignedShort(1);
			}
			if (opcode == 1) {
				this.modelIds = ids;
			} else {
				this.headModelIds = ids;
			}
		} else if (opcode == 2) {
			this.name = buffer.readCString(1);
		} else if (opcode == 12) {
			this.size = buffer.readUnsignedByte(953878016);
		} else if (opcode == 13) {
			this.idleSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 14) {
			this.walkSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 15) {
			this.turnLeftSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 16) {
			this.turnRightSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 17) {
			// Opcode 17 sets walk and the three directional walk sequences together, replacing any
			// walk sequence set by opcode 14.
			this.walkSequence = buffer.readUnsignedShort(1);
			this.walkBackSequence = buffer.readUnsignedShort(1);
			this.walkLeftSequence = buffer.readUnsignedShort(1);
			this.walkRightSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 18 || opcode >= 74 && opcode <= 79) {
			buffer.readUnsignedShort(1);
		} else if (opcode >= 30 && opcode < 35) {
			// Opcode 30 fills slot 0 and opcode 34 fills slot 4.
			this.actions[opcode - 30] = buffer.readCString(1);
		} else if (opcode == 40 || opcode == 41) {
			// Opcode 40 gives colour pairs and 41 texture pairs; each pair is a from short
			// followed by a to short.
			int count = buffer.readUnsignedByte(953878016);
			short[] from = new short[count];
			short[] to = new short[count];
			for (int i = 0; i < count; i++) {
				from[i] = (short) buffer.readUnsignedShort(1);
				to[i] = (short) buffer.readUnsignedShort(1);
			}
			if (opcode == 40) {
				this.recolorFrom = from;
				this.recolorTo = to;
			} else {
				this.retextureFrom = from;
				this.retextureTo = to;
			}
		} else if (opcode == 93) {
			this.minimapVisible = false;
		} else if (opcode == 95) {
			this.combatLevel = buffer.readUnsignedShort(1);
		} else if (opcode == 97) {
			this.widthScale = buffer.readUnsignedShort(1);
		} else if (opcode == 98) {
			this.heightScale = buffer.readUnsignedShort(1);
		} else if (opcode == 100) {
			this.ambient = buffer.readByte(0);
		} else if (opcode == 101) {
			// Contrast is stored times five: a read byte of 3 gives 15.
			this.contrast = buffer.readByte(0) * 5;
		} else if (opcode == 102) {
			// A bit mask of the head-icon slots present, then a sprite group and index per slot.
			int mask = buffer.readUnsignedByte(953878016);
			// Slot count is the highest set bit's index plus one. For example, mask 5 (binary 101)
			// gives 3 slots: slot 1 gets -1 and slots 0 and 2 are read. Mask 0 gives empty arrays,
			// which postDecode then leaves alone.
			int slots = 32 - Integer.numberOfLeadingZeros(mask);
			this.headIconGroups = new int[slots];
			this.headIconIndices = new short[slots];
			for (int slot = 0; slot < slots; slot++) {
				if ((mask & 1 << slot) == 0) {
					this.headIconGroups[slot] = -1;
					this.headIconIndices[slot] = -1;
				} else {
					this.headIconGroups[slot] = buffer.readSmartOrMinusOne((byte) 0);
					this.headIconIndices[slot] = (short) buffer.readSmartOffset1((short) 0);
				}
			}
		} else if (opcode == 103) {
			this.rotationSpeed = buffer.readUnsignedShort(1);
		} else if (opcode == 106 || opcode == 118) {
			// 65535 is the encoded form of none and becomes -1.
			this.transformVarbit = buffer.readUnsignedShort(1);
			if (this.transformVarbit == 65535) {
				this.transformVarbit = -1;
			}
			this.transformVarp = buffer.readUnsignedShort(1);
			if (this.transformVarp == 65535) {
				this.transformVarp = -1;
			}
			// Only opcode 118 carries an explicit fallback; for 106 the fallback stays -1.
			int fallback = -1;
			if (opcode == 118) {
				fallback = buffer.readUnsignedShort(1);
				if (fallback == 65535) {
					fallback = -1;
				}
			}
			int count = buffer.readUnsignedByte(953878016);
			// Room for count+1 read entries plus the fallback: count 2 reads entries 0 to 2 and
			// puts the fallback at 3.
			this.transforms = new int[count + 2];
			for (int i = 0; i <= count; i++) {
				this.transforms[i] = buffer.readUnsignedShort(1);
				if (this.transforms[i] == 65535) {
					this.transforms[i] = -1;
				}
			}
			this.transforms[count + 1] = fallback;
		} else if (opcode == 107) {
			this.isInteractable = false;
		} else if (opcode == 109) {
			this.walks = false;
		} else if (opcode == 114) {
			this.runSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 115) {
			this.runSequence = buffer.readUnsignedShort(1);
			this.runBackSequence = buffer.readUnsignedShort(1);
			this.runLeftSequence = buffer.readUnsignedShort(1);
			this.runRightSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 116) {
			this.crawlSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 117) {
			this.crawlSequence = buffer.readUnsignedShort(1);
			this.crawlBackSequence = buffer.readUnsignedShort(1);
			this.crawlLeftSequence = buffer.readUnsignedShort(1);
			this.crawlRightSequence = buffer.readUnsignedShort(1);
		} else if (opcode == 122) {
			this.isFollower = true;
		} else if (opcode == 249) {
			// The existing table is passed in, so params from an earlier opcode 249 are handed
			// back to readSequence.
			this.params = TileType.readSequence(buffer, this.params, (short) 0);
		}
	}

	/**
	 * The varbit wins over the varp; a value outside the list picks the last entry, the fallback.
	 * A -1 entry gives null.
	 */
	final ActorDefinition transform(int dummy) {
		// With neither variable set, index stays -1 and the fallback is chosen.
		int index = -1;
		if (this.transformVarbit != -1) {
			index = Varbits.getValue(this.transformVarbit, 0);
		} else if (this.transformVarp != -1) {
			index = IntTables.indices[this.transformVarp];
		}
		// With 4 entries (count 2), index 1 picks transforms[1], while index 3 or -1 falls outside
		// 0..2 and picks the fallback transforms[3].
		int next = index >= 0 && index < this.transforms.length - 1 ? this.transforms[index] : this.transforms[this.transforms.length - 1];
		return next == -1 ? null : ScriptOpcode.loadDefinition(next, (short) 0);
	}

	/**
	 * Returns this definition's head-icon sprite groups, which AppearanceOverride clones.
	 */
	int[] getColors(int dummy) {
		return this.headIconGroups;
	}

	short[] getTextures(byte dummy) {
		return this.headIconIndices;
	}

	// Loads and merges the given models and applies the recolours, with an override's values
	// taking the place of the definition's own where it has them.
	MergedModel buildModel(int[] ids, Sequence override) {
		// An override with its own model ids replaces the given list entirely.
		if (override != null && override.modelIds != null) {
			ids = override.modelIds;
		}
		MergedModel[] parts = new MergedModel[ids.length];
		for (int i = 0; i < ids.length; i++) {
			parts[i] = MergedModel.load(SourcePair.right, ids[i], 0);
		}
		// A single part is used as it is; several parts are merged into a new model.
		MergedModel merged = parts.length == 1 ? parts[0] : new MergedModel(parts, parts.length);
		if (this.recolorFrom != null) {
			// The override's array is indexed by recolorFrom's length, so it must have at least
			// that many entries.
			short[] to = override != null && override.recolors != null ? override.recolors : this.recolorTo;
			for (int i = 0; i < this.recolorFrom.length; i++) {
				merged.recolor(this.recolorFrom[i], to[i]);
			}
		}
		if (this.retextureFrom != null) {
			short[] to = override != null && override.retextures != null ? override.retextures : this.retextureTo;
			for (int i = 0; i < this.retextureFrom.length; i++) {
				merged.retexture(this.retextureFrom[i], to[i]);
			}
		}
		return merged;
	}

	/**
	 * The body model with the given sequences applied: both blend movement and action, one alone
	 * plays by itself. Null until the models are loaded.
	 */
	final Model getModel(ObjectDefinition primary, int frame, ObjectDefinition secondary, int secondaryFrame, Sequence override, int dummy) {
		// The model comes wholly from the transformed definition, including its own scaling and
		// lighting, or null when none applies.
		if (this.transforms != null) {
			ActorDefinition def = this.transform(0);
			return def == null ? null : def.getModel(primary, frame, secondary, secondaryFrame, override, dummy);
		}
		if (this.modelIds == null) {
			return null;
		}
		// Without an override, the key is just this definition's id.
		long key = override != null ? (override.id << 32) + this.id : this.id;
		Model model = (Model) modelCache.get(key);
		if (model == null) {
			int[] ids = override != null && override.modelIds != null ? override.modelIds : this.modelIds;
			for (int i = 0; i < ids.length; i++) {
				// If any model file is not ready, null is returned and nothing is cached, so a
				// later call retries.
				if (!SourcePair.right.isFileReady(ids[i], 0, 0)) {
					return null;
				}
			}
			// Lighting is offset from this definition's values: ambient + 64, contrast + 850,
			// light direction (-30, -50, -30). buildModel swaps in the override's model ids
			// itself.
			model = this.buildModel(this.modelIds, override).light(this.ambient + 64, this.contrast + 850, -30, -50, -30);
			modelCache.put(model, key);
		}
		Model animated;
		if (primary != null && secondary != null) {
			animated = primary.renderBlended(model, frame, secondary, secondaryFrame, 0);
		} else if (primary != null) {
			animated = primary.render(model, frame, (byte) 0);
		} else if (secondary != null) {
			animated = secondary.render(model, secondaryFrame, (byte) 0);
		} else {
			animated = model.copyToNewBuffer(true);
		}
		// widthScale is passed as both the first and the third scale argument.
		if (this.widthScale != 128 || this.heightScale != 128) {
			animated.scale(this.widthScale, this.heightScale, this.widthScale);
		}
		return animated;
	}

	/**
	 * The head (chat) model, unlit and unanimated. Null when the definition has no head models
	 * or they are not loaded yet.
	 */
	final MergedModel getBaseModel(Sequence override, int dummy) {
		// Like getModel, this builds from the transformed definition when a transform exists.
		if (this.transforms != null) {
			ActorDefinition def = this.transform(0);
			return def == null ? null : def.getBaseModel(override, dummy);
		}
		// An override's model ids take the place of the head models here too.
		int[] ids = override != null && override.modelIds != null ? override.modelIds : this.headModelIds;
		if (ids == null) {
			return null;
		}
		for (int i = 0; i < ids.length; i++) {
			if (!SourcePair.right.isFileReady(ids[i], 0, 0)) {
				return null;
			}
		}
		return this.buildModel(ids, override);
	}
}
