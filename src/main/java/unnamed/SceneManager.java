/*
 * Decodes location definitions from an opcode stream and builds their lit models. decode feeds
 * each opcode to decodeField until opcode 0; finish then supplies the default interactType.
 * transform picks a variant definition from a varbit or varp value. buildModel loads the model
 * parts from modelArchive, then recolours, lights, mirrors, rotates, scales and offsets them, and
 * caches the result by id, type and rotation. createRenderable and getModel build on it, adding
 * animation and terrain fitting.
 */
package unnamed;

/**
 * A location (map object) definition, config group 6: models by shape type, size, collision,
 * actions, animation, sounds, map icons and the variants chosen by a varbit or varp.
 */
public class SceneManager extends Definition {

	static CacheArchive archive;
	static CacheArchive modelArchive;
	static boolean highDetail;
	static LruCache models = new LruCache(4096);
	/**
	 * The finished models of buildModel, up to 500, keyed as described there.
	 */
	static LruCache modelCache = new LruCache(500);

	int id;
	String name;
	String[] actions = new String[5];
	int[] modelIds;
	int[] modelTypes;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	int sizeX = 1;
	int sizeY = 1;
	// Collision: 0 none, 1 blocks the floor only, 2 blocks the footprint.
	int clipMode = 2;
	boolean blocksLineOfSight = true;
	int interactType = -1;
	/**
	 * -1 turns terrain fitting off. Opcode 21 sets it to 0, and opcode 81 sets it to a byte times
	 * 256.
	 */
	int contouredGround = -1;
	int animationId = -1;
	boolean animationOption = true;
	int decorationOffset = 16;
	int ambient;
	int contrast;
	boolean mirrored;
	boolean castsShadow = true;
	boolean occludes = true;
	/**
	 * 128 is unscaled in each axis; buildModel scales only when one of the three differs.
	 */
	int modelSizeX = 128;
	int modelHeight = 128;
	int modelSizeY = 128;
	int offsetX;
	int offsetHeight;
	int offsetY;
	int mapSceneId = -1;
	int mapElementId = -1;
	boolean keepInLowDetail;
	boolean disabled;
	int tagFlag;
	int varbitId = -1;
	int varpId = -1;
	/**
	 * One variant id for each value from 0 to count, then a fallback for values out of range; -1
	 * marks no variant.
	 */
	int[] transformIds;
	int soundId = -1;
	int soundRange;
	int soundMinDelay;
	int soundMaxDelay;
	int[] soundIds;

	// Members content follows bit 0 of the world flags; item definitions read under the old
	// setting are dropped.
	static void changeWorld(Settings settings, int flags, byte dummy) {
		ItemDefinition3.membersEnabled = (flags & 1) != 0;
		ItemDefinition3.cache.clear();
	}

	void decode(PacketBuffer buffer, byte dummy) {
		for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
			this.decodeField(buffer, opcode);
		}
	}

	void decodeField(PacketBuffer buffer, int opcode) {
		if (opcode == 1 || opcode == 5) {
			int count = buffer.readUnsignedByte(953878016);
			this.modelIds = new int[count];
			// Opcode 5 gives ids only. A null modelTypes means every model is of type 10, which is
			// what buildModel and finish assume.
			this.modelTypes = opcode == 1 ? new int[count] : null;
			for (int i = 0; i < count; i++) {
				this.modelIds[i] = buffer.readUnsignedShort(0);
				if (opcode == 1) {
					this.modelTypes[i] = buffer.readUnsignedByte(953878016);
				}
			}
		} else if (opcode == 2) {
			this.name = buffer.readCString(910651022);
		} else if (opcode == 14) {
			this.sizeX = buffer.readUnsignedByte(953878016);
		} else if (opcode == 15) {
			this.sizeY = buffer.readUnsignedByte(953878016);
		} else if (opcode == 17) {
			this.clipMode = 0;
			this.blocksLineOfSight = false;
		} else if (opcode == 18) {
			this.blocksLineOfSight = false;
		} else if (opcode == 19) {
			this.interactType = buffer.readUnsignedByte(953878016);
		} else if (opcode == 21) {
			this.contouredGround = 0;
		} else if (opcode == 24) {
			this.animationId = buffer.readUnsignedShort(0);
			if (this.animationId == 65535) {
				this.animationId = -1;
			}
		} else if (opcode == 27) {
			this.clipMode = 1;
		} else if (opcode == 28) {
			this.decorationOffset = buffer.readUnsignedByte(953878016);
		} else if (opcode == 29) {
			this.ambient = buffer.readByte(0);
		} else if (opcode == 39) {
			// The signed byte is multiplied by 25, so 2 gives 50, which buildModel adds to the
			// base contrast of 768.
			this.contrast = buffer.readByte(0) * 25;
		} else if (opcode >= 30 && opcode < 35) {
			// Opcodes 30 to 34 fill action slots 0 to 4.
			this.actions[opcode - 30] = buffer.readCString(910651022);
		} else if (opcode == 40 || opcode == 41) {
			int count = buffer.readUnsignedByte(953878016);
			short[] from = new short[count];
			short[] to = new short[count];
			for (int i = 0; i < count; i++) {
				from[i] = (short) buffer.readUnsignedShort(0);
				to[i] = (short) buffer.readUnsignedShort(0);
			}
			if (opcode == 40) {
				this.recolorFrom = from;
				this.recolorTo = to;
			} else {
				this.retextureFrom = from;
				this.retextureTo = to;
			}
		} else if (opcode == 62) {
			this.mirrored = true;
		} else if (opcode == 64) {
			this.castsShadow = false;
			this.occludes = false;
		} else if (opcode == 65) {
			this.modelSizeX = buffer.readUnsignedShort(0);
		} else if (opcode == 66) {
			this.modelHeight = buffer.readUnsignedShort(0);
		} else if (opcode == 67) {
			this.modelSizeY = buffer.readUnsignedShort(0);
		} else if (opcode == 68) {
			this.mapSceneId = buffer.readUnsignedShort(0);
		} else if (opcode == 70) {
			this.offsetX = buffer.readShort((byte) 0);
		} else if (opcode == 71) {
			this.offsetHeight = buffer.readShort((byte) 0);
		} else if (opcode == 72) {
			this.offsetY = buffer.readShort((byte) 0);
		} else if (opcode == 73) {
			this.keepInLowDetail = true;
		} else if (opcode == 74) {
			this.disabled = true;
		} else if (opcode == 75) {
			this.tagFlag = buffer.readUnsignedByte(953878016);
		} else if (opcode == 77 || opcode == 92) {
			this.varbitId = buffer.readUnsignedShort(0);
			if (this.varbitId == 65535) {
				this.varbitId = -1;
			}
			this.varpId = buffer.readUnsignedShort(0);
			if (this.varpId == 65535) {
				this.varpId = -1;
			}
			// Opcode 92 adds the variant used when the value is out of range.
			int fallback = -1;
			if (opcode == 92) {
				fallback = buffer.readUnsignedShort(0);
				if (fallback == 65535) {
					fallback = -1;
				}
			}
			int count = buffer.readUnsignedByte(953878016);
			// The loop reads count + 1 ids, and the extra slot holds the fallback. For count 2,
			// ids go to slots 0 to 2, the fallback to slot 3, and the length is 4.
			this.transformIds = new int[count + 2];
			for (int i = 0; i <= count; i++) {
				this.transformIds[i] = buffer.readUnsignedShort(0);
				if (this.transformIds[i] == 65535) {
					this.transformIds[i] = -1;
				}
			}
			this.transformIds[count + 1] = fallback;
		} else if (opcode == 78) {
			this.soundId = buffer.readUnsignedShort(0);
			this.soundRange = buffer.readUnsignedByte(953878016);
		} else if (opcode == 79) {
			this.soundMinDelay = buffer.readUnsignedShort(0);
			this.soundMaxDelay = buffer.readUnsignedShort(0);
			this.soundRange = buffer.readUnsignedByte(953878016);
			int count = buffer.readUnsignedByte(953878016);
			this.soundIds = new int[count];
			for (int i = 0; i < count; i++) {
				this.soundIds[i] = buffer.readUnsignedShort(0);
			}
		} else if (opcode == 81) {
			// A byte of 3 gives 768.
			this.contouredGround = buffer.readUnsignedByte(953878016) * 256;
		} else if (opcode == 82) {
			this.mapElementId = buffer.readUnsignedShort(0);
		} else if (opcode == 89) {
			this.animationOption = false;
		}
	}

	// Without an explicit value, a location is interactive when it has actions or plain object
	// models.
	void finish(int dummy) {
		if (this.interactType == -1) {
			this.interactType = 0;
			// Only the first model type is checked: a plain type-10 object counts as interactive,
			// and other shapes count only through their actions.
			if (this.modelIds != null && (this.modelTypes == null || this.modelTypes[0] == 10)) {
				this.interactType = 1;
			}
			for (int i = 0; i < 5; i++) {
				if (this.actions[i] != null) {
					this.interactType = 1;
				}
			}
		}
	}

	boolean hasSound(int dummy) {
		return this.soundId != -1 || this.soundIds != null;
	}

	// The variant for the current varbit or varp value; the last entry covers values out of range.
	SceneManager transform(int dummy) {
		// transformIds must be set by opcode 77 or 92. If neither varbit nor varp is set, the
		// value stays -1 and the fallback is used.
		int value = -1;
		if (this.varbitId != -1) {
			value = Varbits.getValue(this.varbitId, -1316720395);
		} else if (this.varpId != -1) {
			value = IntTables.indices[this.varpId];
		}
		// With length 4, a value of 2 picks transformIds[2], while 3 or -1 picks the last slot,
		// the fallback.
		int next = value >= 0 && value < this.transformIds.length - 1 ? this.transformIds[value] : this.transformIds[this.transformIds.length - 1];
		// A -1 variant means nothing is shown for this value.
		return next == -1 ? null : ValueType.loadEntry(next, (short) 0);
	}

	Model createRenderable(int type, int rotation, int[][] heights, int x, int height, int y, int dummy) {
		Model model = this.buildModel(type, rotation);
		if (model != null && this.contouredGround >= 0) {
			model = model.fitToTerrain(heights, x, height, y, true, this.contouredGround);
		}
		return model;
	}

	Model getModel(int type, int rotation, int[][] heights, int x, int height, int y, ObjectDefinition sequence, int frame, int dummy) {
		Model model = this.buildModel(type, rotation);
		if (model == null) {
			return null;
		}
		if (sequence != null) {
			// The animation is applied before terrain fitting, so the posed model is what gets
			// fitted to the ground.
			model = sequence.renderRotated(model, frame, rotation, (byte) 0);
		}
		if (this.contouredGround >= 0) {
			model = model.fitToTerrain(heights, x, height, y, false, this.contouredGround);
		}
		return model;
	}

	/**
	 * The lit model of one shape type, turned by rotation & 3; rotations above 3 are mirrored.
	 * Models are cached by id, type and rotation.
	 */
	Model buildModel(int type, int rotation) {
		// The rotation (0 to 7) takes the low 3 bits and the type the next 7. For id 5, type 10
		// and rotation 1, the key is 5120 + 80 + 1 = 5201. A later hit returns the same instance.
		long key = ((long) this.id << 10) + (type << 3) + rotation;
		Model model = (Model) modelCache.get(key);
		if (model != null) {
			return model;
		}
		if (this.modelIds == null) {
			return null;
		}
		MergedModel data;
		if (this.modelTypes == null) {
			// A definition without types supports only type 10; its parts are all loaded and
			// merged into one model, and any missing part gives null.
			if (type != 10) {
				return null;
			}
			MergedModel[] parts = new MergedModel[this.modelIds.length];
			for (int i = 0; i < parts.length; i++) {
				parts[i] = MergedModel.load(SceneManager.modelArchive, this.modelIds[i], 0);
				if (parts[i] == null) {
					return null;
				}
			}
			data = parts.length == 1 ? parts[0] : new MergedModel(parts, parts.length);
		} else {
			int index = -1;
			// If a type repeats, the last match wins.
			for (int i = 0; i < this.modelTypes.length; i++) {
				if (this.modelTypes[i] == type) {
					index = i;
				}
			}
			if (index == -1) {
				return null;
			}
			data = MergedModel.load(SceneManager.modelArchive, this.modelIds[index], 0);
			if (data == null) {
				return null;
			}
		}
		if (this.recolorFrom != null) {
			for (int i = 0; i < this.recolorFrom.length; i++) {
				data.recolor(this.recolorFrom[i], this.recolorTo[i]);
			}
		}
		if (this.retextureFrom != null) {
			for (int i = 0; i < this.retextureFrom.length; i++) {
				data.retexture(this.retextureFrom[i], this.retextureTo[i]);
			}
		}
		// The definition's ambient and contrast are offsets on bases of 64 and 768, with a fixed
		// light direction of (-50, -10, -50).
		model = data.light(this.ambient + 64, this.contrast + 768, -50, -10, -50);
		// Rotations 4 to 7 mirror the model unless the definition is already mirrored, in which
		// case the two cancel out.
		if (this.mirrored ^ rotation > 3) {
			// Mirroring flips z, so each face's winding is reversed to keep it facing out.
			for (int i = 0; i < model.vertexCount; i++) {
				model.vertexZ[i] = -model.vertexZ[i];
			}
			for (int i = 0; i < model.faceCount; i++) {
				int first = model.faceA[i];
				model.faceA[i] = model.faceC[i];
				model.faceC[i] = first;
			}
		}
		// After any mirroring, only the quarter turn is left: rotation 5 is mirrored and then
		// turned 90 degrees clockwise.
		rotation &= 3;
		if (rotation == 1) {
			model.rotateY90Cw();
		} else if (rotation == 2) {
			model.rotateY180();
		} else if (rotation == 3) {
			model.rotateY90Ccw();
		}
		if (this.modelSizeX != 128 || this.modelHeight != 128 || this.modelSizeY != 128) {
			model.scale(this.modelSizeX, this.modelHeight, this.modelSizeY);
		}
		if (this.offsetX != 0 || this.offsetHeight != 0 || this.offsetY != 0) {
			model.translate(this.offsetX, this.offsetHeight, this.offsetY);
		}
		// The cached model has every step applied, so later hits skip all loading and transforms.
		modelCache.put(model, key);
		return model;
	}
}
