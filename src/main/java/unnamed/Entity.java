package unnamed;

/**
 * A player: name, appearance, combat level, head icons, team, plane, a pending move held back
 * by the update decoder, and a location model borrowed for a cycle window.
 */
public final class Entity extends Mob {

	NameHolder definition;
	// Text shown before the name, after it and after the combat level.
	String[] names = new String[3];
	AnimationState state;
	boolean hidden;
	int team;
	int skullIcon = -1;
	int prayerIcon = -1;
	int combatLevel;
	int skillLevel;
	int plane;
	boolean pendingMove;
	int pendingX;
	int pendingY;
	int flagKey;
	boolean forceRedraw;
	int baseHeight;
	int lastCycle;
	Model model;
	int startCycle;
	int endCycle;
	int offsetX;
	int offsetY;
	int offsetZ;
	int minX;
	int minY;
	int maxX;
	int maxY;

	Entity() {
	}

	/**
	 * Decodes the appearance block: gender, head icons, 12 body/item slots (or an NPC look),
	 * five colours, the movement animations, then name, combat level, skill level and the hidden
	 * flag.
	 */
	final void setModelData(PacketBuffer buffer, int dummy) {
		// This rewinds to the start, so the buffer must hold only this block.
		buffer.position = 0;
		int gender = buffer.readUnsignedByte(953878016);
		this.skullIcon = buffer.readByte(0);
		this.prayerIcon = buffer.readByte(0);
		int npcId = -1;
		this.team = 0;
		int[] slots = new int[12];
		for (int slot = 0; slot < 12; slot++) {
			int high = buffer.readUnsignedByte(953878016);
			// A zero high byte leaves an empty slot that takes one byte instead of two.
			if (high == 0) {
				slots[slot] = 0;
				continue;
			}
			int value = (high << 8) + buffer.readUnsignedByte(953878016);
			// 65535 in the first slot switches to an NPC look. The remaining slots stay 0 and are
			// not read.
			if (slot == 0 && value == 65535) {
				npcId = buffer.readUnsignedShort(1);
				break;
			}
			slots[slot] = value;
			// Values of 512 and over look up a definition at value - 512. The last one with a
			// nonzero team sets the team.
			if (value >= 512) {
				int team = ObjectSpawn.getSpriteDef(value - 512, (byte) 0).team;
				if (team != 0) {
					this.team = team;
				}
			}
		}
		int[] colours = new int[5];
		for (int i = 0; i < 5; i++) {
			int colour = buffer.readUnsignedByte(953878016);
			// Colours outside their palette fall back to 0.
			colours[i] = colour < 0 || colour >= ColorPalettes.palettes[i].length ? 0 : colour;
		}
		this.lastSecondaryId = this.readSequence(buffer);
		this.turnLeftSequence = this.readSequence(buffer);
		// Only seven sequences are sent, so turning right reuses the turn-left sequence.
		this.turnRightSequence = this.turnLeftSequence;
		this.walkAnimId = this.readSequence(buffer);
		this.walkBackAnimId = this.readSequence(buffer);
		this.walkLeftAnimId = this.readSequence(buffer);
		this.walkRightAnimId = this.readSequence(buffer);
		this.runAnimId = this.readSequence(buffer);
		this.definition = new NameHolder(buffer.readCString(1), Locale.PLAYER_NAME);
		this.combatLevel = buffer.readUnsignedByte(953878016);
		this.skillLevel = buffer.readUnsignedShort(1);
		this.hidden = buffer.readUnsignedByte(953878016) == 1;
		if (this.state == null) {
			this.state = new AnimationState();
		}
		this.state.configure(slots, null, false, colours, gender, npcId, -1, (short) 0);
	}

	int readSequence(PacketBuffer buffer) {
		int id = buffer.readUnsignedShort(1);
		return id == 65535 ? -1 : id;
	}

	// Ready to draw once the appearance has been received.
	final boolean isReady(int dummy) {
		return this.state != null;
	}

	boolean isFriend(byte dummy) {
		return this.definition != null && ClientState2.playerState.hasEntry(this.definition, false, 0);
	}

	boolean isInFriendsChat(int dummy) {
		return this.definition != null && ValueType.sink != null && ValueType.sink.contains(this.definition, (short) 0);
	}

	boolean isInClan(short dummy) {
		return this.definition != null && ScriptObjects.activeWriter != null && ScriptObjects.activeWriter.indexOf(this.definition.getName((short) 0), 0) != -1;
	}

	/**
	 * Places the player on tile x, y at once: the path is cleared and the scene position snaps to
	 * the tile centre.
	 */
	final void resetPath(int x, int y, int dummy) {
		// A spot animation whose config has ambientSound 1 is dropped when the player is placed.
		this.spotAnimation = this.spotAnimation != -1 && Precedence.loadConfig(this.spotAnimation, 0).ambientSound == 1 ? -1 : this.spotAnimation;
		this.resetCounters(0);
		this.pathX[0] = x;
		this.pathY[0] = y;
		// Tiles are 128 units across, and size * 64 centres the player. Tile 10 at size 1 gives
		// 1344.
		this.sceneX = this.pathX[0] * 128 + this.size * 64;
		this.sceneY = this.pathY[0] * 128 + this.size * 64;
	}

	/**
	 * Walks to tile x, y: nearby targets are routed to and queued at the given speed, anything
	 * further than 8 tiles away is snapped to.
	 */
	final void move(int x, int y, MovementSpeed speed, int dummy) {
		if (this.spotAnimation != -1 && Precedence.loadConfig(this.spotAnimation, 0).ambientSound == 1) {
			this.spotAnimation = -1;
		}
		int dx = x - this.pathX[0];
		int dy = y - this.pathY[0];
		// Routing covers targets within 8 tiles on both axes, a 17 by 17 square around the path's
		// head.
		if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
			// The route queues its turning points; the target tile itself is queued here.
			Pathing.routeTo(this, x, y, speed, 0);
			this.queueStep(x, y, speed, 0);
		} else {
			this.resetPath(x, y, 0);
		}
	}

	// Pushes tile x, y onto the front of the path, dropping the oldest entry once it is full.
	final void queueStep(int x, int y, MovementSpeed speed, int dummy) {
		// The count stops at 9, and the shift writes index 9, so the path arrays need at least 10
		// entries.
		if (this.historyCount < 9) {
			++this.historyCount;
		}
		for (int h = this.historyCount; h > 0; --h) {
			this.pathX[h] = this.pathX[h - 1];
			this.pathY[h] = this.pathY[h - 1];
			this.pathOrientations[h] = this.pathOrientations[h - 1];
		}
		this.pathX[0] = x;
		this.pathY[0] = y;
		this.pathOrientations[0] = speed;
	}

	@Override
	final boolean hasModel(int dummy) {
		return this.state != null;
	}

	/**
	 * The appearance model with the current action and movement sequences, plus the spot
	 * animation; while a borrowed location model is active it is merged in, and the overlay
	 * recolour applies during its cycle window.
	 */
	@Override
	protected final Model getModel(int dummy) {
		if (this.state == null) {
			return null;
		}
		ObjectDefinition action = this.spotAnimation != -1 && this.spotDisabled == 0 ? Precedence.loadConfig(this.spotAnimation, 0) : null;
		// The movement sequence is skipped when it equals lastSecondaryId while an action plays.
		ObjectDefinition movement = this.secondaryId != -1 && (this.secondaryId != this.lastSecondaryId || action == null) ? Precedence.loadConfig(this.secondaryId, 0) : null;
		Model model = this.state.buildModel(action, this.modelState, movement, this.lastStep, (byte) 0);
		if (model == null) {
			return null;
		}
		// Bounds are taken before anything is merged, so modelHeight covers only the appearance
		// model.
		model.computeCylinderBounds();
		this.modelHeight = model.height;
		if (this.secondaryModel != -1 && this.secondaryFrame != -1) {
			Model spot = InputSampler.getSequenceDef(this.secondaryModel, 0).getSprite(this.secondaryFrame, 583517159);
			if (spot != null) {
				spot.translate(0, -this.secondaryOffsetY, 0);
				model = new Model(new Model[] {model, spot}, 2);
			}
		}
		if (this.model != null && client.cycle >= this.startCycle && client.cycle < this.endCycle) {
			// The borrowed model is moved relative to the player for the merge, and the second
			// translate undoes the first. Both must stay around the merge.
			this.model.translate(this.offsetX - this.sceneX, this.offsetZ - this.baseHeight, this.offsetY - this.sceneY);
			model = new Model(new Model[] {model, this.model}, 2);
			this.model.translate(this.sceneX - this.offsetX, this.baseHeight - this.offsetZ, this.sceneY - this.offsetY);
		}
		model.boundsPadded = true;
		if (this.overlayLevel != 0 && client.cycle >= this.visibleFrom && client.cycle < this.visibleTo) {
			model.ambientLight = this.overlayColour;
			model.textureShade = this.overlayAlpha;
			model.texturePriority = this.overlayMode;
			model.textureLevel = this.overlayLevel;
		} else {
			// Outside the window the level is set to 0, so no recolour is left over from an
			// earlier cycle.
			model.textureLevel = 0;
		}
		return model;
	}
}
