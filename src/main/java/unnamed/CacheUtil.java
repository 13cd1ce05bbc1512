/*
 * Reads a set of part matrices from a packet buffer and links them into a hierarchy through
 * parent. computePoses, which the constructor calls, derives each part's rest angles, translation
 * elements and scale. getTopPart composes rootPart with the parent's top matrix, getPartCache
 * composes each part with the parent's part of the same index, getPartCopy inverts that, and
 * getWorldPose multiplies the inverse by the top matrix. worldDirty and poseDirty control when
 * these lazy products are rebuilt, and setBase raises both flags.
 */
package unnamed;

public class CacheUtil {

	/**
	 * One matrix per part; its length comes from the constructor's count argument, not from
	 * partCount.
	 */
	final Matrix4[] parts;
	/**
	 * Read from the buffer as a short before any matrix; nothing shown ties it to parts.length.
	 */
	public final int partCount;
	/**
	 * Filled lazily by getPartCache, and by getPartCopy with its inverses; a slot stays null until
	 * that index is first requested.
	 */
	Matrix4[] cachedParts;
	Matrix4[] boneParts;
	/**
	 * Three floats per part, read straight after that part's matrix.
	 */
	float[][] offsets;
	Matrix4 rootPart;
	public CacheUtil parent;
	/**
	 * Filled by computePoses: restPoses holds YXZ Euler angles of each inverted part, bindPoses
	 * holds elements 12 to 14 of its matrix array, and boundsOffsets holds its scale.
	 */
	float[][] restPoses;
	float[][] bindPoses;
	float[][] boundsOffsets;

	Matrix4 getPart(int index, int dummy) {
		return parts[index];
	}

	/**
	 * The buffer order is fixed: a short for partCount, then for each of count parts a matrix
	 * followed by three floats. Both dirty flags start true, so the first getTopPart and
	 * getWorldPose compute their results instead of returning blank matrices.
	 */
	public CacheUtil(int count, PacketBuffer packetBuffer, boolean flag) {
		this.rootPart = new Matrix4();
		this.worldDirty = true;
		this.topPart = new Matrix4();
		this.poseDirty = true;
		this.worldPart = new Matrix4();
		this.partCount = packetBuffer.readShort((byte) 80);
		this.parts = new Matrix4[count];
		this.cachedParts = new Matrix4[this.parts.length];
		this.boneParts = new Matrix4[this.parts.length];
		this.offsets = new float[this.parts.length][3];

		for (int index = 0; index < this.parts.length; index++) {
			this.parts[index] = new Matrix4(packetBuffer, flag);
			this.offsets[index][0] = packetBuffer.readFloat(1171371205);
			this.offsets[index][1] = packetBuffer.readFloat(1171371205);
			this.offsets[index][2] = packetBuffer.readFloat(1171371205);
		}

		this.computePoses(-1603384529);
	}

	/**
	 * Flags both cached products stale so that the next getTopPart and getWorldPose rebuild them
	 * from the new root.
	 */
	void setBase(Matrix4 matrix, int dummy) {
		this.rootPart.copyFrom(matrix, 899778390);
		this.worldDirty = true;
		this.poseDirty = true;
	}

	Matrix4 getRootPart(int dummy) {
		return this.rootPart;
	}

	/**
	 * Returns the shared worldPart object, built as the inverted composed part times the top
	 * matrix. It is rebuilt only while poseDirty is set, so after the first call the partIndex
	 * argument has no effect until setBase raises the flag again.
	 */
	public Matrix4 getWorldPose(int partIndex, byte dummy) {
		if (this.poseDirty) {
			this.worldPart.copyFrom(this.getPartCopy(partIndex, (byte) -28), -80250708);
			this.worldPart.multiply(this.getTopPart(1304604327), -283575395);
			this.poseDirty = false;
		}

		return this.worldPart;
	}

	float[] getRestMatrix(int index, int dummy) {
		return this.restPoses[index];
	}

	/**
	 * Walks up the parent chain: each level's top matrix is its rootPart multiplied by its
	 * parent's top matrix, and each level caches the result behind its own worldDirty flag.
	 */
	Matrix4 getTopPart(int dummy) {
		if (this.worldDirty) {
			this.topPart.copyFrom(this.getRootPart(1963000555), -932269606);
			if (this.parent != null) {
				this.topPart.multiply(this.parent.getTopPart(1304604327), -358064272);
			}

			this.worldDirty = false;
		}

		return this.topPart;
	}

	float[] getBoundsOffset(int index, byte dummy) {
		return this.boundsOffsets[index];
	}

	float[] getBindMatrix(int index, int dummy) {
		return this.bindPoses[index];
	}

	boolean worldDirty;
	Matrix4 topPart;
	boolean poseDirty;
	Matrix4 worldPart;

	void computePoses(int dummy) {
		this.restPoses = new float[this.parts.length][3];
		this.bindPoses = new float[this.parts.length][3];
		this.boundsOffsets = new float[this.parts.length][3];
		Matrix4 tmp;
		// take a matrix from the shared pool, or make a new one when it is empty
		synchronized (Matrix4.pool) {
			if (0 == Matrix4.poolCount) {
				tmp = new Matrix4();
			} else {
				// Decrementing poolCount first makes it index the slot being taken; that matrix is
				// reset to identity before use.
				Matrix4.pool[--Matrix4.poolCount].setIdentity((byte) 106);
				tmp = Matrix4.pool[Matrix4.poolCount];
			}
		}

		for (int i = 0; i < this.parts.length; i++) {
			Matrix4 part = this.getPart(i, 1996728703);
			// tmp is inverted instead of the part, so the stored part is left unchanged.
			tmp.copyFrom(part, -1538664278);
			tmp.invert(-966337264);
			this.restPoses[i] = tmp.getEulerAnglesYXZ(280628839);
			this.bindPoses[i][0] = part.matrix[12];
			this.bindPoses[i][1] = part.matrix[13];
			this.bindPoses[i][2] = part.matrix[14];
			this.boundsOffsets[i] = part.getScale(146135519);
		}

		tmp.release((byte) 93);
	}

	/**
	 * Built once per index: the part times the parent's composed part of the same index, recursing
	 * to the top of the chain, so a parent must have at least index + 1 parts. Without a parent,
	 * multiplying by the identity keeps the part's values.
	 */
	Matrix4 getPartCache(int index, int dummy) {
		if (null == this.cachedParts[index]) {
			this.cachedParts[index] = new Matrix4(this.getPart(index, 1996728703));
			if (this.parent != null) {
				this.cachedParts[index].multiply(this.parent.getPartCache(index, 714615016), -1115044258);
			} else {
				this.cachedParts[index].multiply(Matrix4.IDENTITY, 1568249265);
			}
		}

		return this.cachedParts[index];
	}

	/**
	 * Computed once and kept. Nothing shown clears cachedParts or boneParts, so later setBase
	 * calls refresh neither of them.
	 */
	Matrix4 getPartCopy(int index, byte dummy) {
		if (null == this.boneParts[index]) {
			this.boneParts[index] = new Matrix4(this.getPartCache(index, 714615016));
			this.boneParts[index].invert(-799659551);
		}

		return this.boneParts[index];
	}

	// Runs script ops 3181-3215; returns 2 when the op is not handled here
	static int executeOp(int opId, ScriptContext frame, boolean flag, int dummy) {
		int result = 1;
		ScaleMode deviceOption = ScaleMode.NONE;
		Precedence gameOption = Precedence.NONE;
		int option;

		// Ops 3200 to 3202 pop their arguments and pass them in push order, so the deepest stack
		// value is the first argument.
		if (opId == 3200) {
			Frame2.intStackSize -= 3;
			ScriptEffects.trigger(ScriptRuntime.intStack[Frame2.intStackSize],
					ScriptRuntime.intStack[Frame2.intStackSize + 1],
					ScriptRuntime.intStack[Frame2.intStackSize + 2], (byte) 123);
		} else if (opId == 3201) {
			Frame2.intStackSize -= 1;
			BoundedRange.updateTargetId(ScriptRuntime.intStack[Frame2.intStackSize], 1687007639);
		} else if (opId == 3202) {
			Frame2.intStackSize -= 2;
			ClickEvent.sendSelection(ScriptRuntime.intStack[Frame2.intStackSize],
					ScriptRuntime.intStack[Frame2.intStackSize + 1], (byte) -9);
		} else if (opId != 3212 && opId != 3213 && opId != 3209 && opId != 3181 && opId != 3203 && opId != 3205
				&& opId != 3207) {
			// The read ops 3182, 3204, 3206, 3208, 3210, 3214 and 3215 look up a setting and push
			// its value. 3211 is accepted with no effect and still returns 1.
			if (opId != 3214 && opId != 3215 && opId != 3210 && opId != 3182 && opId != 3204 && opId != 3206
					&& opId != 3208) {
				if (opId == 3211) {
					;
				} else {
					result = 2;
				}
			} else {
				// Ops 3214 and 3215 pop an option id and look it up in the device table or the
				// game table; an unknown id throws.
				if (opId == 3214) {
					Frame2.intStackSize -= 1;
					option = ScriptRuntime.intStack[Frame2.intStackSize];
					deviceOption = (ScaleMode) Cache.findById(Packet.scaleModes(-2031037883), option, 1788878207);
					if (deviceOption == null) {
						throw new RuntimeException(String.format("Unrecognized device option %d", option));
					}
				}

				if (opId == 3215) {
					Frame2.intStackSize -= 1;
					option = ScriptRuntime.intStack[Frame2.intStackSize];
					gameOption = (Precedence) Cache.findById(ModelUpdater.precedences(-1037830352), option, 1171520636);
					if (null == gameOption) {
						throw new RuntimeException(String.format("Unrecognized game option %d", option));
					}
				}

				// Op 3210 tries the device table first and falls back to the game table, so an id
				// found in both is treated as a device option. Op 3209 below does the same.
				if (opId == 3210) {
					Frame2.intStackSize -= 1;
					option = ScriptRuntime.intStack[Frame2.intStackSize];
					deviceOption = (ScaleMode) Cache.findById(Packet.scaleModes(-1416446039), option, 1613124062);
					if (null == deviceOption) {
						gameOption = (Precedence) Cache.findById(ModelUpdater.precedences(-91701473), option, 1414175931);
						if (null == gameOption) {
							throw new RuntimeException(String.format("Unrecognized client option %d", option));
						}
					}
				} else if (opId == 3182) {
					deviceOption = ScaleMode.ONE;
				} else if (opId == 3204) {
					gameOption = Precedence.LEVEL_2;
				} else if (opId == 3206) {
					gameOption = Precedence.LEVEL_3;
				} else if (opId == 3208) {
					gameOption = Precedence.LEVEL_4;
				}

				// If gameOption is still NONE, a device option was chosen, so the device switch
				// runs. Boolean settings are pushed as 1 or 0.
				if (Precedence.NONE == gameOption) {
					switch (deviceOption.ordinal) {
						case 1:
							option = ClientUi.settings.isSelected((short) 1496) ? 1 : 0;
							break;
						case 2:
							option = ClientUi.settings.isHidden(1585419909) ? 1 : 0;
							break;
						case 3:
							option = ClientUi.settings.isLocked((byte) 2) ? 1 : 0;
							break;
						case 4:
							option = ClientUi.settings.getOwnerId(-2141806502);
							break;
						case 5:
							option = WidgetRefresher.deviceValue;
							break;
						default:
							String message = String.format("Unkown device option: %s.", deviceOption.toString());
							throw new RuntimeException(message);
					}
				} else {
					switch (gameOption.index) {
						case 1:
							option = ClientUi.settings.isEnabled((short) 180) ? 1 : 0;
							break;
						case 2:
							// Stored levels become percentages: a stored 255 gives 255 * 100 / 255
							// = 100, and a stored 64 on the 127 scale gives round(50.39) = 50.
							option = Math.round((ClientUi.settings.getColorA(-1144119857)) * 100 / 255.F);
							break;
						case 3:
							option = Math.round((ClientUi.settings.getColorB(1557845311)) * 100 / 127.F);
							break;
						case 4:
							option = Math.round((ClientUi.settings.getColorC(-2080129483)) * 100 / 127.F);
							break;
						default:
							String message = String.format("Unkown game option: %s.", gameOption.toString());
							throw new RuntimeException(message);
					}
				}

				ScriptRuntime.intStack[++Frame2.intStackSize - 1] = option;
			}
		} else {
			// The value to set is on top of the stack, so it is popped before any option id
			// beneath it.
			int wantedValue = ScriptRuntime.intStack[--Frame2.intStackSize];
			// Only exactly 1 gives true for the boolean settings; 0, 2 and negative values all
			// give false.
			boolean increase = wantedValue == 1;

			if (opId == 3212) {
				Frame2.intStackSize -= 1;
				option = ScriptRuntime.intStack[Frame2.intStackSize];
				deviceOption = (ScaleMode) Cache.findById(Packet.scaleModes(-1678569517), option, 1545724110);
				if (deviceOption == null) {
					throw new RuntimeException(String.format("Unrecognized device option %d", option));
				}
			}

			if (opId == 3213) {
				Frame2.intStackSize -= 1;
				option = ScriptRuntime.intStack[Frame2.intStackSize];
				gameOption = (Precedence) Cache.findById(ModelUpdater.precedences(381687737), option, 1739866449);
				if (null == gameOption) {
					throw new RuntimeException(String.format("Unrecognized game option %d", option));
				}
			}

			if (opId == 3209) {
				Frame2.intStackSize -= 1;
				option = ScriptRuntime.intStack[Frame2.intStackSize];
				deviceOption = (ScaleMode) Cache.findById(Packet.scaleModes(570038641), option, 1089136158);
				if (null == deviceOption) {
					gameOption = (Precedence) Cache.findById(ModelUpdater.precedences(-1185207057), option, 1564712458);
					if (gameOption == null) {
						throw new RuntimeException(String.format("Unrecognized client option %d", option));
					}
				}
			} else if (opId == 3181) {
				deviceOption = ScaleMode.ONE;
			} else if (opId == 3203) {
				gameOption = Precedence.LEVEL_2;
			} else if (opId == 3205) {
				gameOption = Precedence.LEVEL_3;
			} else if (opId == 3207) {
				gameOption = Precedence.LEVEL_4;
			}

			if (Precedence.NONE == gameOption) {
				switch (deviceOption.ordinal) {
					case 1:
						ClientUi.settings.setSelected(increase, (byte) 2);
						break;
					case 2:
						ClientUi.settings.setHidden(increase, -642291381);
						break;
					case 3:
						ClientUi.settings.setLocked(increase, 810617878);
						break;
					case 4:
						// Negative owner ids are raised to 0.
						if (wantedValue < 0) {
							wantedValue = 0;
						}

						ClientUi.settings.setOwnerId(wantedValue, (byte) -8);
						break;
					case 5:
						WidgetRefresher.setDeviceValue(wantedValue, (short) 5446);
						break;
					default:
						throw new RuntimeException(
								String.format("Unkown device option: %s.", deviceOption.toString()));
				}
			} else {
				switch (gameOption.index) {
					case 1:
						ClientUi.settings.setEnabled(increase, (byte) -5);
						break;
					case 2:
						// The value is clamped to 0..100 and then rescaled to 0..255: 50 gives
						// round(127.5) = 128, and 150 is clamped to 100 and gives 255.
						wantedValue = Math.min(Math.max(wantedValue, 0), 100);
						wantedValue = Math.round(wantedValue * 255 / 100.F);
						Player.setVolume(wantedValue, 1230595856);
						break;
					case 3:
						wantedValue = Math.min(Math.max(wantedValue, 0), 100);
						// Same clamp, but rescaled to 0..127: 50 gives round(63.5) = 64.
						wantedValue = Math.round(wantedValue * 127 / 100.F);
						TimerConfig.setVolume(wantedValue, -175438217);
						break;
					case 4:
						wantedValue = Math.min(Math.max(wantedValue, 0), 100);
						wantedValue = Math.round(wantedValue * 127 / 100.F);
						Player.setMusicVolume(wantedValue, -1446356611);
						break;
					default:
						throw new RuntimeException(String.format("Unkown game option: %s.", gameOption.toString()));
				}
			}
		}

		return result;
	}

	/**
	 * On a cache miss, decodes file key of group 33 in the configs archive. If no data exists, the
	 * definition is still created with only its id set and then cached, so later calls return it
	 * without reading the archive again.
	 */
	public static Key2 loadDefinition(int key, int dummy) {
		Key2 definition = (Key2) Key2.cache.get(key);
		if (null != definition) {
			return definition;
		} else {
			byte[] data = Archives.configs.getFileDataAt(33, key, (byte) 1);
			definition = new Key2();
			definition.id = key;
			if (null != data) {
				definition.decode(new PacketBuffer(data), -2019372676);
			}

			Key2.cache.put(definition, key);
			return definition;
		}
	}

	/**
	 * Builds a new 17-element array on each call, always in this order.
	 */
	static TileType[] allTypes(byte dummy) {
		return new TileType[]{TileType.NONE, TileType.SOLID, TileType.OVERLAY_TWO, TileType.WATER, TileType.BRIDGE,
				TileType.OVERLAY_FIVE, TileType.OVERLAY_SIX, TileType.ROOF_SEVEN, TileType.ROOF_EIGHT, TileType.ROOF_NINE, TileType.DIAGONAL_TEN,
				TileType.DIAGONAL_ELEVEN, TileType.DIAGONAL_TWELVE, TileType.DIAGONAL_THIRTEEN, TileType.DIAGONAL_FOURTEEN, TileType.DIAGONAL_FIFTEEN,
				TileType.OVERLAY_SIXTEEN};
	}

	static void removeEntry(int id, int entryIndex, int dummy) {
		// The lookup key puts id in the upper 16 bits and entryIndex in the low bits; for example,
		// id 2 and entryIndex 5 give 131077. entryIndex must stay below 65536 for keys to stay
		// distinct.
		FileRequest entry = (FileRequest) ServerState.entries
				.find(entryIndex + (id << 16));
		if (null == entry) {
			;
		} else {
			// Moves the queued request to the end that pumpDownloads takes next.
			ServerState.normalQueue.addLast(entry);
		}
	}
}
