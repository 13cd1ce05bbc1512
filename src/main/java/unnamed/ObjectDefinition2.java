/*
 * Decodes a definition from an opcode stream and serves its lazily loaded graphics. decode passes
 * each non-zero opcode to decodeField, which fills sprite and model ids, color, offsets, name and
 * morph tables; in the constructor, an id of -1 means absent. getModel1 to getModel4 and getSprite
 * load by id from the static archives and keep results in static LRU caches shared by all
 * instances. getMorph picks another definition from variable state. The static applyUpdateMask is
 * separate: it decodes a masked series of update blocks from a packet into an Entity.
 */
package unnamed;

public class ObjectDefinition2 extends Definition {

	/**
	 * Returns null for a negative id. Otherwise it checks modelCache, then loads from modelArchive
	 * and caches only a non-null result, so a failed load is tried again on the next call.
	 * getModel2 to getModel4 follow the same steps with their own ids but share this one cache
	 * keyed by id, so two slots holding the same id share one entry.
	 */
	public Sprite getModel1(int arg) {
		if (model1Id < 0) {
			return null;
		}
		Sprite sprite = (Sprite) modelCache.get(model1Id);
		if (sprite != null) {
			return sprite;
		}
		sprite = SpriteLoader.loadSprite(modelArchive, model1Id, 0, -89556887);
		if (null != sprite) {
			modelCache.put(sprite, model1Id);
		}
		return sprite;
	}
	public static CacheArchive modelArchive;
	public Sprite getModel2(int arg) {
		if (model2Id < 0) {
			return null;
		}
		Sprite sprite = (Sprite) modelCache.get(model2Id);
		if (null != sprite) {
			return sprite;
		}
		sprite = SpriteLoader.loadSprite(modelArchive, model2Id, 0, -1711886589);
		if (null != sprite) {
			modelCache.put(sprite, model2Id);
		}
		return sprite;
	}
	public Sprite getModel3(int arg) {
		if (model3Id < 0) {
			return null;
		}
		Sprite sprite = (Sprite) modelCache.get(model3Id);
		if (sprite != null) {
			return sprite;
		}
		sprite = SpriteLoader.loadSprite(modelArchive, model3Id, 0, -710504513);
		if (sprite != null) {
			modelCache.put(sprite, model3Id);
		}
		return sprite;
	}
	public Sprite getModel4(short arg) {
		if (model4Id < 0) {
			return null;
		}
		Sprite sprite = (Sprite) modelCache.get(model4Id);
		if (null != sprite) {
			return sprite;
		}
		sprite = SpriteLoader.loadSprite(modelArchive, model4Id, 0, -594464529);
		if (null != sprite) {
			modelCache.put(sprite, model4Id);
		}
		return sprite;
	}
	int model4Id;
	int spriteId = -1;
	public int animationId;
	/**
	 * Reads opcodes until a zero terminator. An opcode that decodeField does not handle consumes
	 * no bytes, so the next byte is read as an opcode.
	 */
	void decode(PacketBuffer buffer, byte arg) {
		for (;;) {
			int opcode = buffer.readUnsignedByte(953878016);
			if (opcode == 0) {
				break;
			}
			this.decodeField(buffer, opcode, -1689532457);
		}
	}
	String name;
	public static LruCache defaultCache = new LruCache(64);
	public static LruCache modelCache = new LruCache(64);
	int varbitId;
	public static CacheArchive spriteArchive;
	public int color = 16777215;
	/**
	 * Each opcode reads only its own field. Opcode 11 reads no bytes and sets animationId to 0,
	 * while opcode 14 reads an explicit value. Opcode 2 overrides the 0xFFFFFF default color.
	 */
	void decodeField(PacketBuffer buffer, int opcode, int arg) {
		if (opcode == 1) {
			this.spriteId = buffer.readSmartOrMinusOne((byte) -10);
		} else if (opcode == 2) {
			this.color = buffer.readUnsignedMediumMixed(2144831172);
		} else if (opcode == 3) {
			this.model2Id = buffer.readSmartOrMinusOne((byte) -72);
		} else if (opcode == 4) {
			this.model4Id = buffer.readSmartOrMinusOne((byte) -76);
		} else if (opcode == 5) {
			this.model3Id = buffer.readSmartOrMinusOne((byte) 93);
		} else if (opcode == 6) {
			this.model1Id = buffer.readSmartOrMinusOne((byte) -34);
		} else if (opcode == 7) {
			this.offsetX = buffer.readShort((byte) 80);
		} else if (opcode == 8) {
			this.name = buffer.readZeroPrefixedString(-716979188);
		} else if (opcode == 9) {
			this.brightness = buffer.readUnsignedShort(1168938440);
		} else if (opcode == 10) {
			this.offsetY = buffer.readShort((byte) 80);
		} else if (opcode == 11) {
			this.animationId = 0;
		} else if (opcode == 12) {
			this.variantId = buffer.readUnsignedByte(953878016);
		} else if (opcode == 13) {
			this.offsetZ = buffer.readShort((byte) 80);
		} else if (opcode == 14) {
			this.animationId = buffer.readUnsignedShort(802925684);
		} else if (opcode == 17 || opcode == 18) {
			// 17 and 18 both read the morph ids; 18 also reads the default
			// morph id that is stored last (17 leaves it at -1)
			this.varbitId = buffer.readUnsignedShort(371142461);
			// 65535 is the all-ones unsigned short and is mapped to -1, which getMorph treats as
			// no variable.
			if (65535 == this.varbitId) {
				this.varbitId = -1;
			}

			this.varpId = buffer.readUnsignedShort(117065386);
			if (this.varpId == 65535) {
				this.varpId = -1;
			}

			int defaultMorph = -1;
			if (opcode == 18) {
				defaultMorph = buffer.readUnsignedShort(1948453124);
				if (defaultMorph == 65535) {
					defaultMorph = -1;
				}
			}

			int count = buffer.readUnsignedByte(953878016);
			// The array has two extra slots: the loop is inclusive, so count+1 ids come from the
			// stream, and the last slot holds the default. Example: count 2 gives length 4, with
			// slots 0 to 2 read and slot 3 holding the default.
			this.morphIds = new int[count + 2];
			for (int i = 0; i <= count; ++i) {
				this.morphIds[i] = buffer.readUnsignedShort(1536948653);
				if (this.morphIds[i] == 65535) {
					this.morphIds[i] = -1;
				}
			}
			this.morphIds[count + 1] = defaultMorph;
		}
	}
	int varpId;
	public int brightness;
	int model2Id;
	public int variantId;
	public int offsetX;
	public int offsetZ;
	/**
	 * Every id starts at -1 (absent), brightness at 70, offsets at 0 and name empty. morphIds
	 * stays null unless opcode 17 or 18 is decoded.
	 */
	ObjectDefinition2() {
		this.brightness = 70;
		this.model2Id = -1;
		this.model3Id = -1;
		this.model4Id = -1;
		this.model1Id = -1;
		this.offsetX = 0;
		this.offsetY = 0;
		this.animationId = -1;
		this.name = "";
		this.variantId = -1;
		this.offsetZ = 0;
		this.varbitId = -1;
		this.varpId = -1;
	}
	int model3Id;
	public int[] morphIds;
	public int offsetY;
	int model1Id;
	/**
	 * Rebuilds the string on each pass, searching from the start, until no "%1" remains, so every
	 * occurrence is replaced. Example: "%1 coins" with 5 becomes the formatted 5 followed by "
	 * coins".
	 */
	public String getFormattedName(int number, int arg) {
		String text = this.name;
		while (true) {
			int index = text.indexOf("%1");
			if (index < 0) {
				return text;
			}
			text = text.substring(0, index) + TextField.formatNumber(number, false, 836612090) + text.substring(index + 2);
		}
	}
	/**
	 * Follows the same cache-then-load steps as getModel1, but uses spriteCache (20 entries) and a
	 * loader that reads both modelArchive and spriteArchive. A spriteId of -1 means no sprite.
	 */
	public ClippedSprite getSprite(short arg) {
		if (this.spriteId == -1) {
			return null;
		}
		ClippedSprite model = (ClippedSprite) spriteCache.get(this.spriteId);
		if (model != null) {
			return model;
		}
		model = Dispatcher.loadFile(modelArchive, spriteArchive, this.spriteId, 0, (short)13264);
		if (model != null) {
			spriteCache.put(model, this.spriteId);
		}
		return model;
	}
	public static LruCache spriteCache = new LruCache(20);
	/**
	 * Precondition: morphIds is set only by opcodes 17 and 18. varbitId takes precedence over
	 * varpId; with neither set, index stays -1. Indices 0 to length-2 pick their own slot, and any
	 * other value, including -1, falls to the last slot. Example with length 4: index 1 uses slot
	 * 1, while index 5 or -1 uses slot 3. A chosen id of -1 returns null.
	 */
	public final ObjectDefinition2 getMorph(byte arg) {
		int index = -1;
		if (-1 != this.varbitId) {
			index = Varbits.getValue(this.varbitId, -1316720395);
		} else if (-1 != this.varpId) {
			index = IntTables.indices[this.varpId];
		}

		int morphId;
		if (index >= 0 && index < this.morphIds.length - 1) {
			morphId = this.morphIds[index];
		} else {
			morphId = this.morphIds[this.morphIds.length - 1];
		}

		if (morphId != -1) {
			return ObjectDefinition2Loader.load(morphId, (byte) 123);
		} else {
			return null;
		}
	}
	/**
	 * The flag blocks are read in a fixed order that must match the packet layout. Each block
	 * consumes its own bytes, so reordering or skipping one misaligns every later field.
	 * widgetIndex defaults to STATIONARY's id unless 0x200 overrides it.
	 */
	static final void applyUpdateMask(PacketBuffer2 packet, int index, Entity entity, int mask, byte arg) {
		byte widgetIndex = MovementSpeed.STATIONARY.id;

		// Both visibility bounds are stored as absolute cycles by adding the received offsets to
		// client.cycle.
		if (0 != (mask & 0x400)) {
			entity.visibleFrom = client.cycle + packet.readUnsignedShortLE(-1388391449);
			entity.visibleTo = client.cycle + packet.readUnsignedShortMixed2((byte) 0);
			entity.overlayColour = packet.readByteNegated(1596578445);
			entity.overlayAlpha = packet.readByteSub128(68538875);
			entity.overlayMode = packet.readByte128Minus(608108518);
			entity.overlayLevel = (byte) packet.readUnsignedByte128Minus((byte) 116);
		}

		// Copies a length-prefixed block in reversed order into a new buffer, stores it per index
		// in GroupDecoder.models and applies it to the entity.
		if ((mask & 4) != 0) {
			int length = packet.readUnsignedByteSub128(1963653347);
			byte[] tmp = new byte[length];
			PacketBuffer modelBuffer = new PacketBuffer(tmp);
			packet.readBytesReversed128(tmp, 0, length, -1640541886);
			GroupDecoder.models[index] = modelBuffer;
			entity.setModelData(modelBuffer, -592163731);
		}

		if ((mask & 8) != 0) {
			int colorAndEffect = packet.readUnsignedShortLE(-1483194355);
			EntryType setting = (EntryType) Cache.findById(ArchiveChecker.getAllTypes(864816881), packet.readUnsignedByteNegated((byte) -55), 1850068717);
			int autoWrapFlag = packet.readUnsignedByte128Minus((byte) 117);
			boolean autoWrap = autoWrapFlag == 1;
			int length = packet.readUnsignedByte128Minus((byte) 49);
			// start is recorded so the position can be set to start+length afterwards. The text
			// bytes are read only on the display path, and that jump skips them whether or not
			// they were read.
			int start = packet.position;
			if (null != entity.definition && null != entity.state) {
				boolean ignored = false;
				boolean enabled = setting.enabled;
				if (enabled && ClientState2.playerState.containsName(entity.definition, (byte) -19)) {
					ignored = true;
				}

				if (!ignored && client.publicChatMode == 0 && !entity.hidden) {
					// The shared scratch buffer is rewound before the copy and again before
					// parsing.
					GroupDecoder.buffer.position = 0;
					packet.readBytes(GroupDecoder.buffer.data, 0, length, 1053834090);
					GroupDecoder.buffer.position = 0;
					String rawText = LongOption.readString(GroupDecoder.buffer, (byte) -24);
					rawText = TextField.capitalizeSentences(rawText, 2020584124);
					String text = Sprite2.escapeTags(rawText);

					entity.overheadText = text.trim();
					// The high byte of colorAndEffect goes to deathCycle and the low byte to
					// tintSpeed; for example, 0x0203 gives 2 and 3.
					entity.deathCycle = colorAndEffect >> 8;
					entity.tintSpeed = colorAndEffect & 255;
					entity.animStep = 150;
					entity.skinEnabled = autoWrap;
					entity.overheadSuppressed = RequestHeaders.sharedList != entity && enabled && !client.chatFilterText.equals("") && text.toLowerCase().indexOf(client.chatFilterText) == -1;
					// inverted and autoWrap together choose one of four types: inverted gives 91
					// or 1, otherwise 90 or 2, with autoWrap picking the first of each pair.
					int messageType;
					if (setting.inverted) {
						if (autoWrap) {
							messageType = 91;
						} else {
							messageType = 1;
						}
					} else if (autoWrap) {
						messageType = 90;
					} else {
						messageType = 2;
					}

					if (setting.prefixId != -1) {
						Messages.addMessage(messageType, MapTileSetter.getPrefix(setting.prefixId, (byte) 1) + entity.definition.getName((short) 20146), text, 1019470174);
					} else {
						Messages.addMessage(messageType, entity.definition.getName((short) 32058), text, -563169649);
					}
				}
			}

			packet.position = length + start;
		}

		// The final movement step uses the speed stored here for this index when 0x200 leaves
		// widgetIndex at STATIONARY's id.
		if ((mask & 0x4000) != 0) {
			GroupDecoder.widgets[index] = (MovementSpeed) Cache.findById(new MovementSpeed[]{MovementSpeed.SLOW, MovementSpeed.STATIONARY, MovementSpeed.NORMAL, MovementSpeed.FAST }, packet.readByteSub128(-1272802596), 1737991219);
		}

		if ((mask & 0x1000) != 0) {
			for (int i = 0; i < 3; ++i) {
				entity.names[i] = packet.readCString(1773308051);
			}
		}

		// With historyCount 0 the value becomes animId at once, and lastNpcModel is reset to -1.
		if ((mask & 0x80) != 0) {
			entity.lastNpcModel = packet.readUnsignedShort(321072866);
			if (0 == entity.historyCount) {
				entity.animId = entity.lastNpcModel;
				entity.lastNpcModel = -1;
			}
		}

		if ((mask & 0x800) != 0) {
			entity.secondaryModel = packet.readUnsignedShortMixed(-1913421552);
			int packed = packet.readInt(-353043483);
			// The int packs secondaryOffsetY in the high 16 bits (sign-extended by >>) and a cycle
			// delay in the low 16. Example: 0x00050010 gives offset 5 and cycleOffset = cycle +
			// 16. A positive delay sets secondaryFrame to -1.
			entity.secondaryOffsetY = packed >> 16;
			entity.cycleOffset = client.cycle + (packed & '\uffff');
			entity.secondaryFrame = 0;
			entity.healthScale = 0;
			if (entity.cycleOffset > client.cycle) {
				entity.secondaryFrame = -1;
			}

			if (entity.secondaryModel == '\uffff') {
				entity.secondaryModel = -1;
			}
		}

		if ((mask & 1) != 0) {
			entity.overheadText = packet.readCString(1546833246);
			// A leading '~' is stripped and the text is always added to the message log. Without
			// it, the text is logged only for the entity equal to RequestHeaders.sharedList.
			if (entity.overheadText.charAt(0) == '~') {
				entity.overheadText = entity.overheadText.substring(1);
				Messages.addMessage(2, entity.definition.getName((short) 25523), entity.overheadText, -857583696);
			} else if (RequestHeaders.sharedList == entity) {
				Messages.addMessage(2, entity.definition.getName((short) 26128), entity.overheadText, 185777818);
			}

			entity.skinEnabled = false;
			entity.deathCycle = 0;
			entity.tintSpeed = 0;
			entity.animStep = 150;
		}

		if ((mask & 2) != 0) {
			int target = packet.readUnsignedShortMixed(-1611736756);
			// 65535 is mapped to -1 before the target is applied.
			if (target == '\uffff') {
				target = -1;
			}

			int targetFlags = packet.readUnsignedByte128Minus((byte) 54);
			BitmaskState.updateTarget(entity, target, targetFlags, (byte) -1);
		}

		if (0 != (mask & 0x20)) {
			// Two counted lists follow: hits, each ending with a delay, and then timed entries
			// keyed by id.
			int splatCount = packet.readUnsignedByteSub128(1963653347);
			if (splatCount > 0) {
				for (int i = 0; i < splatCount; ++i) {
					int secondValue = -1;
					int hitValue = -1;
					int secondType = -1;
					int hitType = packet.readSmart(1310016495);
					// 32767 marks an entry with a second type and value, 32766 one without a value
					if ('\u7fff' == hitType) {
						hitType = packet.readSmart(966907038);
						hitValue = packet.readSmart(916970054);
						secondType = packet.readSmart(984209147);
						secondValue = packet.readSmart(1604640935);
					} else if (hitType == '\u7ffe') {
						hitType = -1;
					} else {
						hitValue = packet.readSmart(2114185576);
					}

					int delay = packet.readSmart(996914827);
					entity.enqueueHit(hitType, hitValue, secondType, secondValue, client.cycle, delay, 1637662797);
				}
			}

			int pairCount = packet.readUnsignedByte128Minus((byte) 16);
			if (pairCount > 0) {
				for (int i = 0; i < pairCount; ++i) {
					int splatId = packet.readSmart(1009118716);
					int duration = packet.readSmart(1384146160);
					int delay;
					// A duration of 32767 removes the entry without reading anything more. A
					// positive duration reads an end value; otherwise the end equals the start.
					if (duration != 32767) {
						delay = packet.readSmart(1204507638);
						int startValue = packet.readUnsignedByteSub128(1963653347);
						int endValue;
						if (duration > 0) {
							endValue = packet.readUnsignedByteSub128(1963653347);
						} else {
							endValue = startValue;
						}

						entity.addOrUpdateEntry(splatId, client.cycle, duration, delay, startValue, endValue, (byte) 127);
					} else {
						entity.removeEntry(splatId, -634738770);
					}
				}
			}
		}

		if (0 != (mask & 0x100)) {
			entity.forceMoveStartX = packet.readByte(1775120842);
			entity.forceMoveStartY = packet.readByte128Minus(608108518);
			entity.forceMoveEndX = packet.readByteNegated(-983695475);
			entity.forceMoveEndY = packet.readByteSub128(640168677);
			entity.forceMoveStartCycle = packet.readUnsignedShortLE(-631112319) + client.cycle;
			entity.forceMoveEndCycle = packet.readUnsignedShortMixed(-2120124351) + client.cycle;
			entity.forceMoveDirection = packet.readUnsignedShortMixed(-1982159325);
			// The received coordinates are offsets. They are added to the pending position when a
			// move is pending, which sets historyCount to 0, and otherwise to the first path
			// point, which sets historyCount to 1. Both cycles are made absolute.
			if (entity.pendingMove) {
				entity.forceMoveStartX += entity.pendingX;
				entity.forceMoveEndY += entity.pendingY;
				entity.forceMoveStartY += entity.pendingY;
				entity.forceMoveEndX += entity.pendingX;
				entity.historyCount = 0;
			} else {
				entity.forceMoveStartX += entity.pathX[0];
				entity.forceMoveEndY += entity.pathY[0];
				entity.forceMoveStartY += entity.pathY[0];
				entity.forceMoveEndX += entity.pathX[0];
				entity.historyCount = 1;
			}

			entity.timeoutTicks = 0;
		}

		if (0 != (mask & 0x200)) {
			widgetIndex = packet.readByte128Minus(608108518);
		}

		if ((mask & 0x10) != 0) {
			// The low 16 bits are read little-endian, and with extendedIds a third byte supplies
			// bits 16 to 23. The all-ones value for the active width (65535 or 16777215) is mapped
			// to -1.
			entity.pendingSpot = packet.readUnsignedShortLE(-1646843808);
			int maxValue = '\uffff';
			if (ClientSettings.extendedIds) {
				entity.pendingSpot += packet.readUnsignedByte(953878016) << 16;
				maxValue = 16777215;
			}

			if (entity.pendingSpot == maxValue) {
				entity.pendingSpot = -1;
			}
		}

		MovementSpeed sink;
		if (entity.pendingMove) {
			// Index 127 snaps straight to the move target. STATIONARY's id uses the sink stored for
			// this index by the 0x4000 block, and any other id looks up its own sink.
			if (widgetIndex == '\u007f') {
				entity.resetPath(entity.pendingX, entity.pendingY, 575533768);
			} else {
				if (widgetIndex != MovementSpeed.STATIONARY.id) {
					sink = (MovementSpeed) Cache.findById(new MovementSpeed[]{MovementSpeed.SLOW, MovementSpeed.STATIONARY, MovementSpeed.NORMAL, MovementSpeed.FAST }, widgetIndex, 1957719224);
				} else {
					sink = GroupDecoder.widgets[index];
				}

				entity.move(entity.pendingX, entity.pendingY, sink, -1093803417);
			}
		}

	}

}
