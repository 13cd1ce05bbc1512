/*
 * Describes one character look and builds its model. The look is held as twelve slot codes, five
 * colour positions, a body mode and an optional overlay id. Each slot code is 0 for empty, 256 to
 * 511 for an NpcDefinitions index plus 256, or 512 and up for an ObjectSpawn.getSpriteDef index
 * plus 512. Every change ends in updateHash, which packs the look into a key for the shared
 * modelCache. buildModel uses that key to reuse or assemble, recolour and light a model. writeTo
 * serialises the look, and applyButton sends edits and the send request here.
 */
package unnamed;

public class AnimationState {
	
	/**
	 * When not -1, buildModel, buildUnscaledModel and hashKey take their model or key from
	 * ScriptOpcode.loadDefinition(overlayId) instead of the slots.
	 */
	public int overlayId;
	
	public int preset;
	
	/**
	 * Read by updateHash, where true makes it refresh the previous cache key even when the hash
	 * did not change.
	 */
	boolean dirty;
	
	/**
	 * Per-slot recolour and retexture overrides, indexed like slotStates; buildModel applies them
	 * only to item parts.
	 */
	SlotOverride[] slotFrames;
	
	/**
	 * Packed key of the current look, rebuilt by updateHash and used as the modelCache key.
	 */
	long hash;
	
	/**
	 * Key of the last model buildModel put in the cache; it is shown instead while parts of a new
	 * look are still loading.
	 */
	long lastHash;
	
	public int mode;
	
	/**
	 * Twelve slot codes, or null until configure or reset runs.
	 */
	int[] slotStates;
	
	/**
	 * Five colour indices, each into ColorPalettes.palettes[k] and PersistentStore.tables[k].
	 */
	int[] positions;
	
	
	/**
	 * Maps the seven editable slots to indices in slotStates; for example, editable slot 0 is
	 * slotStates[8] and slot 2 is slotStates[4].
	 */
	static final int[] slotCodes = new int[]{8, 11, 4, 6, 9, 7, 10};
	
	/**
	 * Shared by every instance, keyed by hash or by a resize-adjusted key, with the capacity
	 * argument 260.
	 */
	static LruCache modelCache = new LruCache(260);
	
	
	public void cycleFrame(int slot, boolean forward, int unused) {
		// In mode 1, editable slot 1 is never cycled.
		if(!(slot == 1 && mode == 1)) {
			int frame = slotStates[slotCodes[slot]];
			// An empty slot (code 0) is left as it is; otherwise the 256 offset is removed to get
			// the definition index.
			if(frame != 0) {
				frame -= 256;
				NpcDefinition def;
				// Steps with wraparound over 0 to lastModel - 1 until a definition exists, is not
				// interactable and has modelId equal to slot, plus 7 in mode 1; for example, slot
				// 2 in mode 1 needs modelId 9.
				do {
					if(!forward) {
						--frame;
						if(frame < 0) {
							frame = NpcDefinition.lastModel - 1;
						}
					} else {
						++frame;
						if(frame >= NpcDefinition.lastModel) {
							frame = 0;
						}
					}
					def = NpcDefinitions.get(frame, -747492261);
				} while(null == def || def.interactable || def.modelId != slot + (1 == mode ? 7 : 0));
				// The offset is restored and the hash rebuilt so the next buildModel looks up the
				// new look.
				slotStates[slotCodes[slot]] = frame + 256;
				updateHash(157674339);
			}
		}
	}
	
	public void cyclePosition(int slot, boolean forward, byte unused) {
		// Same wraparound stepping as cycleFrame, but over the length of this slot's palette,
		// stopping at the first position PaletteRules.isAllowed accepts.
		int position = positions[slot];
		if(!forward) {
			do {
				--position;
				if(position < 0) {
					position = ColorPalettes.palettes[slot].length - 1;
				}
			} while(!PaletteRules.isAllowed(slot, position, (byte)118));
		} else {
			do {
				++position;
				if(position >= ColorPalettes.palettes[slot].length) {
					position = 0;
				}
			} while(!PaletteRules.isAllowed(slot, position, (byte)31));
		}
		positions[slot] = position;
		updateHash(640955303);
	}
	
	public void configure(int[] states, SlotOverride[] frames, boolean dirty, int[] positions, int mode, int overlay, int preset, short unused) {
		// Frames, dirty and preset are set before reset, because reset ends in updateHash, which
		// reads dirty.
		slotFrames = frames;
		this.dirty = dirty;
		this.preset = preset;
		reset(states, positions, mode, overlay, -1082643327);
	}
	
	/**
	 * slotStates and positions stay null here, so configure or reset must run before any other
	 * method.
	 */
	public AnimationState() {
		preset = -1;
		dirty = false;
		mode = 0;
	}
	
	public Model buildModel(ObjectDefinition first, int firstFrame, ObjectDefinition second, int secondFrame, byte unused) {
		// An overlay bypasses the slots and the cache entirely.
		if(-1 != overlayId) {
			return ScriptOpcode.loadDefinition(overlayId, (short)-4800).getModel(first, firstFrame, second, secondFrame, null, -699264349);
		} else {
			long key = hash;
			int[] slots = slotStates;
			// A resize copies slotStates so the stored look is not changed, and it moves the key
			// by the difference at bits 40 and 48. For example, resizeX 300 over slotStates[5] 280
			// adds 20 << 40, giving the resized look its own cache entry.
			if(null != first && (first.resizeX >= 0 || first.resizeY >= 0)) {
				slots = new int[12];

				for(int k = 0; k < 12; ++k) {
					slots[k] = slotStates[k];
				}

				if(first.resizeX >= 0) {
					key += (long)(first.resizeX - slotStates[5]) << 40;
					slots[5] = first.resizeX;
				}

				if(first.resizeY >= 0) {
					key += (long)(first.resizeY - slotStates[3]) << 48;
					slots[3] = first.resizeY;
				}
			}

			Model model = (Model)modelCache.get(key);
			if(null == model) {
				boolean flag = false;

				int code;
				// The flag is set if any definition or item part reports its models as not yet
				// loaded.
				for(int y = 0; y < 12; ++y) {
					code = slots[y];
					if(code >= 256 && code < 512 && !NpcDefinitions.get(code - 256, -375470962).isModelsLoaded((short)23626)) {
						flag = true;
					}

					if(code >= 512 && !ObjectSpawn.getSpriteDef(code - 512, (byte)89).isModelReady(mode, 779286069)) {
						flag = true;
					}
				}

				// While parts load, the model last built is reused if still cached; otherwise null
				// is returned and nothing is cached.
				if(flag) {
					if(-1L != lastHash) {
						model = (Model)modelCache.get(lastHash);
					}

					if(null == model) {
						return null;
					}
				}

				if(model == null) {
					// Parts are collected in slot order; empty slots and null parts are skipped,
					// so cnt is at most 12.
					MergedModel[] parts = new MergedModel[12];
					int cnt = 0;
					for(int k = 0; k < 12; ++k) {
						code = slots[k];
						if(code >= 256 && code < 512) {
							MergedModel part = NpcDefinitions.get(code - 256, 1890252154).getModel(1641810679);
							if(part != null) {
								parts[cnt++] = part;
							}
						}

						if(code >= 512) {
							ItemDefinition3 item = ObjectSpawn.getSpriteDef(code - 512, (byte)81);
							MergedModel part = item.getModel(mode, -537222025);
							if(null != part) {
								int k2;
								// Overrides apply only to item parts, and only when the override
								// array's length equals the item's recolorFrom or retextureFrom
								// length.
								if(slotFrames != null) {
									SlotOverride frames1 = slotFrames[k];
									if(frames1 != null) {
										if(null != frames1.colors && (null != item.recolorTo && item.recolorFrom.length == frames1.colors.length)) {
											for(k2 = 0; k2 < item.recolorTo.length; ++k2) {
												part.recolor(item.recolorFrom[k2], frames1.colors[k2]);
											}
										}

										if(null != frames1.textures && (item.retextureTo != null && frames1.textures.length == item.retextureFrom.length)) {
											for(k2 = 0; k2 < item.retextureTo.length; ++k2) {
												part.retexture(item.retextureFrom[k2], frames1.textures[k2]);
											}
										}
									}
								}

								parts[cnt++] = part;
							}
						}
					}

					MergedModel merged = new MergedModel(parts, cnt);
					// Each of the five positions recolours two base colours; a position beyond its
					// table's length skips that table.
					for(int k = 0; k < 5; ++k) {
						if(positions[k] < ColorPalettes.palettes[k].length) {
							merged.recolor(ColorTables.baseColors[k], ColorPalettes.palettes[k][positions[k]]);
						}

						if(positions[k] < PersistentStore.tables[k].length) {
							merged.recolor(FlagChecker.baseColors[k], PersistentStore.tables[k][positions[k]]);
						}
					}

					// Lit with fixed parameters, cached under key, and remembered in lastHash as
					// the fallback for later loading gaps.
					model = merged.light(64, 850, -30, -50, -30);
					modelCache.put(model, key);
					lastHash = key;
				}
			}

			Model rendered;
			// The arguments choose the output: neither definition gives copyToBuffer, both give
			// renderBlended, and only one renders with its own frame.
			if(null == first && null == second) {
				rendered = model.copyToBuffer(true);
				return rendered;
			} else if(first != null && null != second) {
				rendered = first.renderBlended(model, firstFrame, second, secondFrame, -202244152);
				return rendered;
			} else if(null != first) {
				rendered = first.render(model, firstFrame, (byte)80);
				return rendered;
			} else {
				rendered = second.render(model, secondFrame, (byte)80);
				return rendered;
			}
		}
	}
	
	public void writeTo(PacketBuffer buffer, byte unused) {
		// Writes 13 bytes: mode, then seven slot values (code - 256, or -1 when empty), then five
		// colour positions; for example, code 300 is written as 44.
		buffer.writeByte(mode, (short)16346);

		int slot;
		int code;
		for(slot = 0; slot < 7; ++slot) {
			code = slotStates[slotCodes[slot]];
			if(code == 0) {
				buffer.writeByte(-1, (short)349);
			} else {
				buffer.writeByte(code - 256, (short)8631);
			}
		}

		for(slot = 0; slot < 5; ++slot) {
			buffer.writeByte(positions[slot], (short)5708);
		}
	}
	
	/**
	 * Like buildModel but with equip and base models, no resize, overrides, cache, fallback or
	 * lighting. It returns null as soon as any part is not ready.
	 */
	MergedModel buildUnscaledModel(byte unused) {
		if(overlayId != -1) {
			return ScriptOpcode.loadDefinition(overlayId, (short)-1170).getBaseModel(null, 777135590);
		} else {
			boolean flag = false;

			for(int k = 0; k < 12; ++k) {
				int code = slotStates[k];
				if(code >= 256 && code < 512 && !NpcDefinitions.get(code - 256, 359481613).isEquipLoaded(-1598933884)) {
					flag = true;
				}

				if(code >= 512 && !ObjectSpawn.getSpriteDef(code - 512, (byte)15).isBaseModelReady(mode, (byte)4)) {
					flag = true;
				}
			}

			if(flag) {
				return null;
			} else {
				MergedModel[] parts = new MergedModel[12];
				int cnt = 0;
				for(int k = 0; k < 12; ++k) {
					int code = slotStates[k];
					if(code >= 256 && code < 512) {
						MergedModel part = NpcDefinitions.get(code - 256, 1190406478).getEquipModel(-1231697529);
						if(part != null) {
							parts[cnt++] = part;
						}
					}

					if(code >= 512) {
						MergedModel part = ObjectSpawn.getSpriteDef(code - 512, (byte)74).getBaseModel(mode, 1488061103);
						if(null != part) {
							parts[cnt++] = part;
						}
					}
				}

				MergedModel merged = new MergedModel(parts, cnt);
				for(int k = 0; k < 5; ++k) {
					if(positions[k] < ColorPalettes.palettes[k].length) {
						merged.recolor(ColorTables.baseColors[k], ColorPalettes.palettes[k][positions[k]]);
					}

					if(positions[k] < PersistentStore.tables[k].length) {
						merged.recolor(FlagChecker.baseColors[k], PersistentStore.tables[k][positions[k]]);
					}
				}

				return merged;
			}
		}
	}
	
	/**
	 * A character-design button (menu op 24) by its content type: 300 to 313 the previous (even) or
	 * next (odd) look of slots 0 to 6, 314 to 323 the previous or next colour of colours 0 to 4, 324
	 * and 325 body type 0 and 1 (as DefinitionLoader2.onVarpTransmit shows them), 326 sends the
	 * design (writeTo, 13 bytes). Other content types do nothing.
	 */
	void applyButton(int contentType, int unused) {
		if (contentType >= 300 && contentType <= 313) {
			cycleFrame((contentType - 300) / 2, (contentType & 1) == 1, unused);
		} else if (contentType >= 314 && contentType <= 323) {
			cyclePosition((contentType - 314) / 2, (contentType & 1) == 1, (byte) unused);
		} else if (contentType == 324 || contentType == 325) {
			setMode(contentType - 324, unused);
		} else if (contentType == 326) {
			Packet packet = Renderable.newPacket(ItemSlotType.slot40, client.packetWriter.cipher, unused);
			writeTo(packet.buffer, (byte) unused);
			client.packetWriter.send(packet, (byte) unused);
		}
	}

	public void setMode(int mode, int unused) {
		// A change of mode rebuilds the slots for the new mode, keeps positions and clears the
		// overlay to -1.
		if(mode != this.mode) {
			reset((int[])null, positions, mode, -1, -1781489841);
		}
	}
	
	public int hashKey(int unused) {
		// With no overlay, packs colour positions 0 and 4 and slot codes 0, 8, 11 and 1 with 5-bit
		// shifts. Otherwise it adds the constant to the overlay definition's id.
		return -1 == overlayId ? (positions[0] << 25) + (positions[4] << 20) + (slotStates[0] << 15) + (slotStates[8] << 10) + (slotStates[11] << 5) + slotStates[1] : 305419896 + ScriptOpcode.loadDefinition(overlayId, (short)-9098).id;
	}
	
	void updateHash(int unused) {
		long key = hash;
		int saved5 = slotStates[5];
		int saved9 = slotStates[9];
		// Slots 5 and 9 are swapped only while packing and restored below, so they contribute in
		// swapped order.
		slotStates[5] = saved9;
		slotStates[9] = saved5;
		hash = 0L;

		for(int slot = 0; slot < 12; ++slot) {
			// Each slot shifts the hash left 4 bits and adds code - 256 when filled; larger codes
			// spill into higher fields.
			hash <<= 4;
			if(slotStates[slot] >= 256) {
				hash += (long)(slotStates[slot] - 256);
			}
		}

		if(slotStates[0] >= 256) {
			hash += (long)(slotStates[0] - 256 >> 4);
		}

		if(slotStates[1] >= 256) {
			hash += (long)(slotStates[1] - 256 >> 8);
		}

		// Then 3 bits per colour position and 1 bit for mode; with every slot empty, all positions
		// 0 and mode 1, the hash is 1.
		for(int slot = 0; slot < 5; ++slot) {
			hash <<= 3;
			hash += (long)positions[slot];
		}

		hash <<= 1;
		hash += (long)mode;
		slotStates[5] = saved5;
		slotStates[9] = saved9;
		// A key of 0 marks the first computation, so the old key is refreshed only after a real
		// change or when dirty.
		if(key != 0L && hash != key || dirty) {
			modelCache.refresh(key);
		}
	}
	
	public void reset(int[] states, int[] positions, int mode, int overlay, int unused) {
		// With no states given, each editable slot gets the lowest definition index matching its
		// modelId, plus 7 in mode 1; a slot with no match stays 0.
		if(null == states) {
			states = new int[12];

			for(int a = 0; a < 7; ++a) {
				for(int b = 0; b < NpcDefinition.lastModel; ++b) {
					NpcDefinition def = NpcDefinitions.get(b, 1042587763);
					if(def != null && !def.interactable && a + (mode == 1 ? 7 : 0) == def.modelId) {
						states[slotCodes[a]] = b + 256;
						break;
					}
				}
			}
		}

		slotStates = states;
		// The positions array is kept by reference, so later edits through it change this look.
		this.positions = positions;
		this.mode = mode;
		overlayId = overlay;
		updateHash(-711968992);
	}
	
	
}
