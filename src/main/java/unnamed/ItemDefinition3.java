/*
 * Holds one item's definition, filled by decode from an opcode stream that ends at opcode 0, with
 * postDecode run afterwards. The apply*Variant methods build noted, bought and placeholder forms:
 * the icon view comes from a template and the identity comes from a linked item. forQuantity
 * redirects to a stack variant's definition, so each model getter first hands off to that variant.
 * The model getters read from the shared modelArchive and apply this item's recolour and retexture
 * pairs. getModel(int, byte) also keeps lit icon models in modelCache under the item id.
 */
package unnamed;

/**
 * Item definition (config group 10): icon model and view, worn and head models, stack variants,
 * note/bought/placeholder templates, members flag, actions and params.
 */
public class ItemDefinition3 extends Definition {

	/**
	 * Decoded definitions by id, up to 64.
	 */
	static LruCache cache = new LruCache(64);
	/**
	 * Lit icon models by item id, up to 50; getModel(int, byte) fills it.
	 */
	static LruCache modelCache = new LruCache(50);
	static LruCache spriteCache = new LruCache(200);
	/**
	 * Every model load and readiness check in this class reads from here, so it must be set before
	 * any of them runs.
	 */
	static CacheArchive modelArchive;
	static boolean membersEnabled;
	static int count;
	int id;
	String name = "null";
	int inventoryModel;
	short[] recolorFrom;
	short[] recolorTo;
	short[] retextureFrom;
	short[] retextureTo;
	int scale = 2000;
	int orientation;
	int rotationX;
	int rotationY;
	int rotationZ;
	int offset;
	/**
	 * Used as a 0/1 flag; opcode 11, postDecode and the noted and placeholder forms set it to 1.
	 */
	int stackable;
	int price = 1;
	boolean membersOnly;
	String[] actions = {null, null, Strings.take, null, null};
	String[] inventoryActions = {null, null, null, null, Strings.drop};
	/**
	 * Signed byte from opcode 42; the default -2 lets shiftOptionIndex fall back to slot 4.
	 */
	int defaultActionIndex = -2;
	int maleModel = -1;
	int maleModel1 = -1;
	int maleModel2 = -1;
	int maleOffset;
	int femaleModel = -1;
	int femaleModel1 = -1;
	int femaleModel2 = -1;
	int femaleOffset;
	int maleHeadModel = -1;
	int maleHeadModel2 = -1;
	int femaleHeadModel = -1;
	int femaleHeadModel2 = -1;
	/**
	 * Ten slots that line up with stackThresholds, one per opcode 100 to 109.
	 */
	int[] stackItemIds;
	int[] stackThresholds;
	int noteId = -1;
	int noteTemplate = -1;
	/**
	 * 128 on every axis means no resize; getModelData scales only when one of the three differs.
	 */
	int resizeX = 128;
	int resizeY = 128;
	int resizeZ = 128;
	int ambient;
	int contrast;
	int team;
	boolean tradeable;
	int placeholderId = -1;
	int placeholderTemplate = -1;
	int extraId = -1;
	int extraTemplate = -1;
	NodeTable params;

	void decode(PacketBuffer buffer, int dummy) {
		for (int opcode = buffer.readUnsignedByte(953878016); opcode != 0; opcode = buffer.readUnsignedByte(953878016)) {
			this.decodeField(buffer, opcode);
		}
	}

	void decodeField(PacketBuffer buffer, int opcode) {
		if (opcode == 1) {
			this.inventoryModel = buffer.readUnsignedShort(1);
		} else if (opcode == 2) {
			this.name = buffer.readCString(1);
		} else if (opcode == 4) {
			this.scale = buffer.readUnsignedShort(1);
		} else if (opcode == 5) {
			this.orientation = buffer.readUnsignedShort(1);
		} else if (opcode == 6) {
			this.rotationX = buffer.readUnsignedShort(1);
		} else if (opcode == 7) {
			// The cast makes the value signed, so 65535 on the wire becomes -1.
			this.rotationZ = (short) buffer.readUnsignedShort(1);
		} else if (opcode == 8) {
			this.offset = (short) buffer.readUnsignedShort(1);
		} else if (opcode == 9) {
			// The string is read only to keep the stream in step; it is not stored.
			buffer.readCString(1);
		} else if (opcode == 11) {
			this.stackable = 1;
		} else if (opcode == 12) {
			this.price = buffer.readInt(-353043483);
		} else if (opcode == 13 || opcode == 14 || opcode == 27) {
			// One byte is skipped for each of these opcodes.
			buffer.readUnsignedByte(953878016);
		} else if (opcode == 16) {
			this.membersOnly = true;
		} else if (opcode == 23) {
			this.maleModel = buffer.readUnsignedShort(1);
			this.maleOffset = buffer.readUnsignedByte(953878016);
		} else if (opcode == 24) {
			this.maleModel1 = buffer.readUnsignedShort(1);
		} else if (opcode == 25) {
			this.femaleModel = buffer.readUnsignedShort(1);
			this.femaleOffset = buffer.readUnsignedByte(953878016);
		} else if (opcode == 26) {
			this.femaleModel1 = buffer.readUnsignedShort(1);
		} else if (opcode >= 30 && opcode < 35) {
			// Opcode 32 writes slot 2, so it replaces the default Take.
			this.actions[opcode - 30] = buffer.readCString(1);
		} else if (opcode >= 35 && opcode < 40) {
			// Opcode 39 writes slot 4 and replaces the default Drop.
			this.inventoryActions[opcode - 35] = buffer.readCString(1);
		} else if (opcode == 40 || opcode == 41) {
			// A count byte followed by that many from/to pairs; opcode 40 stores colours and 41
			// stores textures.
			int n = buffer.readUnsignedByte(953878016);
			short[] from = new short[n];
			short[] to = new short[n];
			for (int i = 0; i < n; i++) {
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
		} else if (opcode == 42) {
			// Read as signed, so a stored -2 keeps the default behaviour.
			this.defaultActionIndex = buffer.readByte(0);
		} else if (opcode == 65) {
			this.tradeable = true;
		} else if (opcode == 75 || opcode == 94) {
			buffer.readUnsignedShort(1);
		} else if (opcode == 78) {
			this.maleModel2 = buffer.readUnsignedShort(1);
		} else if (opcode == 79) {
			this.femaleModel2 = buffer.readUnsignedShort(1);
		} else if (opcode == 90) {
			this.maleHeadModel = buffer.readUnsignedShort(1);
		} else if (opcode == 91) {
			this.femaleHeadModel = buffer.readUnsignedShort(1);
		} else if (opcode == 92) {
			this.maleHeadModel2 = buffer.readUnsignedShort(1);
		} else if (opcode == 93) {
			this.femaleHeadModel2 = buffer.readUnsignedShort(1);
		} else if (opcode == 95) {
			this.rotationY = buffer.readUnsignedShort(1);
		} else if (opcode == 97) {
			this.noteId = buffer.readUnsignedShort(1);
		} else if (opcode == 98) {
			this.noteTemplate = buffer.readUnsignedShort(1);
		} else if (opcode >= 100 && opcode < 110) {
			// Both arrays are made on the first stack opcode; slots never given stay at item 0
			// with threshold 0, and forQuantity skips a 0 threshold.
			if (this.stackItemIds == null) {
				this.stackItemIds = new int[10];
				this.stackThresholds = new int[10];
			}
			this.stackItemIds[opcode - 100] = buffer.readUnsignedShort(1);
			this.stackThresholds[opcode - 100] = buffer.readUnsignedShort(1);
		} else if (opcode == 110) {
			this.resizeX = buffer.readUnsignedShort(1);
		} else if (opcode == 111) {
			this.resizeY = buffer.readUnsignedShort(1);
		} else if (opcode == 112) {
			this.resizeZ = buffer.readUnsignedShort(1);
		} else if (opcode == 113) {
			this.ambient = buffer.readByte(0);
		} else if (opcode == 114) {
			// The wire value is scaled by 5: a stored 10 becomes 50, and getModel then lights with
			// 818.
			this.contrast = buffer.readByte(0) * 5;
		} else if (opcode == 115) {
			this.team = buffer.readUnsignedByte(953878016);
		} else if (opcode == 139) {
			this.placeholderId = buffer.readUnsignedShort(1);
		} else if (opcode == 140) {
			this.placeholderTemplate = buffer.readUnsignedShort(1);
		} else if (opcode == 148) {
			this.extraId = buffer.readUnsignedShort(1);
		} else if (opcode == 149) {
			this.extraTemplate = buffer.readUnsignedShort(1);
		} else if (opcode == 249) {
			// Opcode 249 merges into any params already read.
			this.params = TileType.readSequence(buffer, this.params, (short) 0);
		}
	}

	// An item with stack variants always shows its count.
	void postDecode(int dummy) {
		if (this.stackItemIds != null) {
			this.stackable = 1;
		}
	}

	// Takes the icon model and view from template; name, members flag and price from the linked item.
	void copyView(ItemDefinition3 template) {
		// The name, members flag, price, actions and worn models stay untouched here; each apply
		// method decides those.
		this.inventoryModel = template.inventoryModel;
		this.scale = template.scale;
		this.orientation = template.orientation;
		this.rotationX = template.rotationX;
		this.rotationY = template.rotationY;
		this.rotationZ = template.rotationZ;
		this.offset = template.offset;
		this.recolorFrom = template.recolorFrom;
		this.recolorTo = template.recolorTo;
		this.retextureFrom = template.retextureFrom;
		this.retextureTo = template.retextureTo;
	}

	// Noted form: the note template's view, the linked item's name, members flag and price; stacks.
	void applyVariant(ItemDefinition3 template, ItemDefinition3 linked, int dummy) {
		this.copyView(template);
		this.name = linked.name;
		this.membersOnly = linked.membersOnly;
		this.price = linked.price;
		this.stackable = 1;
	}

	// Bought form: the linked item as it is, with the template's view.
	void applySecondVariant(ItemDefinition3 template, ItemDefinition3 linked, byte dummy) {
		this.copyView(template);
		this.name = linked.name;
		this.membersOnly = linked.membersOnly;
		this.price = linked.price;
		this.stackable = linked.stackable;
		this.actions = linked.actions;
		this.inventoryActions = linked.inventoryActions;
		this.params = linked.params;
		this.team = linked.team;
	}

	// Placeholder form: the template's view and the linked item's name; worth nothing and stacks.
	void applyThirdVariant(ItemDefinition3 template, ItemDefinition3 linked, int dummy) {
		this.copyView(template);
		this.name = linked.name;
		this.membersOnly = linked.membersOnly;
		this.price = 0;
		this.stackable = 1;
		this.tradeable = false;
	}

	// The stack variant for quantity, or this definition when none applies.
	ItemDefinition3 forQuantity(int quantity) {
		// A quantity of 1 or less always keeps the base definition.
		if (this.stackItemIds != null && quantity > 1) {
			int variant = -1;
			for (int i = 0; i < 10; i++) {
				// The last slot that matches wins. With thresholds 2, 5 and 10 and a quantity of
				// 7, slots 0 and 1 match and slot 1's item is used.
				if (quantity >= this.stackThresholds[i] && this.stackThresholds[i] != 0) {
					variant = this.stackItemIds[i];
				}
			}
			if (variant != -1) {
				// The variant's own definition is returned, so its name, model and cache entry
				// apply.
				return ObjectSpawn.getSpriteDef(variant, (byte) 0);
			}
		}
		return this;
	}

	// Loads, merges and recolours the given models; -1 entries are skipped.
	MergedModel load(int first, int second, int third) {
		int[] ids = {first, second, third};
		MergedModel[] parts = new MergedModel[3];
		int n = 0;
		// Parts are packed to the front, so n counts only the ids that are not -1.
		for (int id : ids) {
			if (id != -1) {
				parts[n++] = MergedModel.load(modelArchive, id, 0);
			}
		}
		// A single part is used as loaded; two or three are merged into one model.
		MergedModel merged = n == 1 ? parts[0] : new MergedModel(parts, n);
		if (this.recolorFrom != null) {
			for (int i = 0; i < this.recolorFrom.length; i++) {
				merged.recolor(this.recolorFrom[i], this.recolorTo[i]);
			}
		}
		if (this.retextureFrom != null) {
			for (int i = 0; i < this.retextureFrom.length; i++) {
				merged.retexture(this.retextureFrom[i], this.retextureTo[i]);
			}
		}
		return merged;
	}

	boolean ready(int first, int second, int third) {
		return (first == -1 || modelArchive.isFileReady(first, 0, 0)) && (second == -1 || modelArchive.isFileReady(second, 0, 0))
				&& (third == -1 || modelArchive.isFileReady(third, 0, 0));
	}

	// Unlit icon model for quantity, with the resize applied; null when it is missing.
	final MergedModel getModelData(int quantity, int dummy) {
		ItemDefinition3 def = this.forQuantity(quantity);
		if (def != this) {
			// The variant is asked for quantity 1 so it does not redirect again through its own
			// stack thresholds.
			return def.getModelData(1, dummy);
		}
		// Unlike load, this path reports a missing model as null.
		MergedModel merged = MergedModel.load(modelArchive, this.inventoryModel, 0);
		if (merged == null) {
			return null;
		}
		if (this.resizeX != 128 || this.resizeY != 128 || this.resizeZ != 128) {
			merged.scale(this.resizeX, this.resizeY, this.resizeZ);
		}
		if (this.recolorFrom != null) {
			for (int i = 0; i < this.recolorFrom.length; i++) {
				merged.recolor(this.recolorFrom[i], this.recolorTo[i]);
			}
		}
		if (this.retextureFrom != null) {
			for (int i = 0; i < this.retextureFrom.length; i++) {
				merged.retexture(this.retextureFrom[i], this.retextureTo[i]);
			}
		}
		return merged;
	}

	// Lit icon/ground model for quantity, cached by item id.
	final Model getModel(int quantity, byte dummy) {
		ItemDefinition3 def = this.forQuantity(quantity);
		if (def != this) {
			return def.getModel(1, dummy);
		}
		// The key is this definition's id; a stack variant reaches here through the redirect above
		// and is cached under its own id.
		Model model = (Model) modelCache.get(this.id);
		if (model == null) {
			MergedModel merged = this.getModelData(1, 0);
			if (merged == null) {
				return null;
			}
			// Lighting uses the base values 64 and 768 plus the item's ambient and scaled
			// contrast, with a fixed light direction.
			model = merged.light(this.ambient + 64, this.contrast + 768, -50, -10, -50);
			modelCache.put(model, this.id);
		}
		return model;
	}

	// Worn models for gender 0 (male) or 1 (female).
	final boolean isModelReady(int gender, int dummy) {
		// Any of the three ids may be -1 and is then treated as ready.
		return gender == 1 ? this.ready(this.femaleModel, this.femaleModel1, this.femaleModel2) : this.ready(this.maleModel, this.maleModel1, this.maleModel2);
	}

	final MergedModel getModel(int gender, int dummy) {
		int first = gender == 1 ? this.femaleModel : this.maleModel;
		// An item with no first worn model for this gender has no worn model at all, even if the
		// other two ids are set.
		if (first == -1) {
			return null;
		}
		MergedModel merged = gender == 1 ? this.load(first, this.femaleModel1, this.femaleModel2) : this.load(first, this.maleModel1, this.maleModel2);
		int lift = gender == 1 ? this.femaleOffset : this.maleOffset;
		// Opcodes 23 and 25 read the offset as an unsigned byte, so the model moves by 0 to 255
		// along y.
		if (lift != 0) {
			merged.translate(0, lift, 0);
		}
		return merged;
	}

	// Head (chat) models for gender 0 or 1.
	final boolean isBaseModelReady(int gender, byte dummy) {
		return gender == 1 ? this.ready(this.femaleHeadModel, this.femaleHeadModel2, -1) : this.ready(this.maleHeadModel, this.maleHeadModel2, -1);
	}

	final MergedModel getBaseModel(int gender, int dummy) {
		int first = gender == 1 ? this.femaleHeadModel : this.maleHeadModel;
		if (first == -1) {
			return null;
		}
		// Head models have at most two parts; the third slot is always passed as -1.
		return gender == 1 ? this.load(first, this.femaleHeadModel2, -1) : this.load(first, this.maleHeadModel2, -1);
	}

	/**
	 * The inventory option taken by a shift-click: the defined index when that option exists,
	 * otherwise the last option (drop) for the default -2, else -1.
	 */
	int shiftOptionIndex(byte dummy) {
		// For example, an index of 2 with inventoryActions[2] null gives -1, not the drop slot.
		if (this.defaultActionIndex >= 0 && this.defaultActionIndex < 5) {
			return this.inventoryActions[this.defaultActionIndex] != null ? this.defaultActionIndex : -1;
		}
		// Any other value, such as -1 from opcode 42, disables the shift option.
		return this.defaultActionIndex == -2 && this.inventoryActions[4] != null ? 4 : -1;
	}
}
