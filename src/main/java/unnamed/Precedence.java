/*
 * Holds five fixed Precedence constants that each pair an index with a rank, plus static client
 * routines that share state through static fields on client, UidCounter, GroupDecoder and others.
 * processSyncFlags reads a bit-packed update in four passes over two slot lists in GroupDecoder,
 * then rebuilds those lists for the next update. loadConfig and loadSprites decode archive files
 * into cached objects, and clearCache empties one cache. drawWidgets walks a widget tree
 * recursively: it narrows a clip rectangle at each level, hit-tests the mouse against it, handles
 * key bindings and queues script events onto the client queues.
 */
package unnamed;

public class Precedence implements Identified {

	/**
	 * Set only by the constructor; getLevel returns rank, not this index.
	 */
	final int index;
	/**
	 * Index and rank differ: indices 0 to 4 map to ranks -1, 1, 7, 8 and 9, so anything ordering
	 * by getLevel sees gaps between the levels.
	 */
	static final Precedence NONE = new Precedence(0, -1);
	static final Precedence LEVEL_1 = new Precedence(1, 1);
	static final Precedence LEVEL_2 = new Precedence(2, 7);
	static final Precedence LEVEL_3 = new Precedence(3, 8);
	static final Precedence LEVEL_4 = new Precedence(4, 9);
	final int rank;
	static ScriptState pendingWidget;

	/**
	 * Reads one bit-packed update in four passes: active slots with bit 0 clear, active slots with
	 * bit 0 set, inactive slots with bit 0 set, then inactive slots with bit 0 clear. In each pass
	 * a 1 bit means the slot is updated, and a 0 bit starts a run of slots to skip. Skipped slots
	 * get bit 0x2, which the final loop shifts into bit 0, so the flag chooses each slot's pass in
	 * the next update.
	 */
	static final void processSyncFlags(PacketBuffer2 buf, int skip) {
		// Counts the matching slots still to be skipped in the current run; each pass must end
		// with it at zero.
		int newPlayers = 0;
		buf.startBitAccess(1835167516);
		for (int i = 0; i < GroupDecoder.index; i++) {
			int id = GroupDecoder.ids[i];
			// Pass 1 takes only active slots whose bit 0 is clear; pass 2 takes the rest of the
			// same list.
			if (0 == (GroupDecoder.data[id] & 0x1)) {
				if (newPlayers <= 0) {
					if (0 != buf.readBits(1, -548002832)) {
						ScriptOpcode.processMovement(buf, id, -1171621468);
					} else {
						// The count covers the slots after this one. For example, a count of 3
						// marks this slot and the next three matching slots with 0x2.
						newPlayers = ArchiveChecker.readVariableCount(buf,
								(byte) 38);
						// 0x2 marks the slot as skipped in this update.
						GroupDecoder.data[id] |= 0x2;
					}
				} else {
					GroupDecoder.data[id] |= 0x2;
					newPlayers--;
				}
			}
		}
		buf.endBitAccess((byte) 63);
		// A nonzero count here means the skip run went past the end of the list, so the update
		// does not fit the current slot lists.
		if (0 != newPlayers) {
			throw new RuntimeException();
		}
		buf.startBitAccess(-891397941);
		for (int i = 0; i < GroupDecoder.index; i++) {
			int id = GroupDecoder.ids[i];
			if (0 != (GroupDecoder.data[id] & 0x1)) {
				if (newPlayers <= 0) {
					if (0 != buf.readBits(1, -322202244)) {
						ScriptOpcode.processMovement(buf, id, -1882548659);
					} else {
						newPlayers = ArchiveChecker.readVariableCount(buf,
								(byte) 45);
						GroupDecoder.data[id] |= 0x2;
					}
				} else {
					GroupDecoder.data[id] |= 0x2;
					newPlayers--;
				}
			}
		}
		buf.endBitAccess((byte) -36);
		if (0 != newPlayers) {
			throw new RuntimeException();
		}
		buf.startBitAccess(40722627);
		// Passes 3 and 4 walk the inactive list in offsets up to count, using processExtended
		// instead of processMovement.
		for (int i = 0; i < GroupDecoder.count; i++) {
			int id = GroupDecoder.offsets[i];
			if (0 != (GroupDecoder.data[id] & 0x1)) {
				if (newPlayers <= 0) {
					if (0 != buf.readBits(1, -201149844)) {
						// A true result marks the slot with 0x2, the same as a skip; a false
						// result leaves the slot unmarked.
						if (ExtendedSync.processExtended(buf, id,
								-1054314314)) {
							GroupDecoder.data[id] |= 0x2;
						}
					} else {
						newPlayers = ArchiveChecker.readVariableCount(buf,
								(byte) 53);
						GroupDecoder.data[id] |= 0x2;
					}
				} else {
					GroupDecoder.data[id] |= 0x2;
					newPlayers--;
				}
			}
		}
		buf.endBitAccess((byte) -83);
		if (0 != newPlayers) {
			throw new RuntimeException();
		}
		buf.startBitAccess(-1685846457);
		for (int i = 0; i < GroupDecoder.count; i++) {
			int id = GroupDecoder.offsets[i];
			if (0 == (GroupDecoder.data[id] & 0x1)) {
				if (newPlayers <= 0) {
					if (0 != buf.readBits(1, -1916026266)) {
						if (ExtendedSync.processExtended(buf, id,
								1624683506)) {
							GroupDecoder.data[id] |= 0x2;
						}
					} else {
						newPlayers = ArchiveChecker.readVariableCount(buf,
								(byte) 113);
						GroupDecoder.data[id] |= 0x2;
					}
				} else {
					GroupDecoder.data[id] |= 0x2;
					newPlayers--;
				}
			}
		}
		buf.endBitAccess((byte) -49);
		if (0 != newPlayers) {
			throw new RuntimeException();
		}
		// Rebuilds both slot lists from scratch. Slot 0 is never listed, because the loop starts
		// at 1. A slot with a non-null entry in client.entities goes to the active list, and every
		// other slot goes to the inactive list.
		GroupDecoder.index = 0;
		GroupDecoder.count = 0;
		// Slots 1 to 2047 are visited, so data, ids, offsets and client.entities must each hold at
		// least 2048 entries.
		for (int i = 1; i < 2048; i++) {
			// bit 1 set during this update becomes bit 0 for the next one
			GroupDecoder.data[i] >>= 1;
			if (null != client.entities[i]) {
				GroupDecoder.ids[++GroupDecoder.index - 1] = i;
			} else {
				GroupDecoder.offsets[++GroupDecoder.count - 1] = i;
			}
		}
	}

	@Override
	public int getLevel(byte guard) {
		return rank;
	}

	/**
	 * Returns the cached definition for id if present. Otherwise it reads file id of group 12 from
	 * animationStore, decodes it into a new definition, applies defaults and caches the result.
	 * When the store returns no data, a defaults-only definition is still built and cached, so
	 * later calls for that id get it from the cache and do not read the store again.
	 */
	public static ObjectDefinition loadConfig(int id, int guard) {
		ObjectDefinition def1 = (ObjectDefinition) ObjectDefinition.definitionCache
				.get(id);
		if (def1 != null) {
			return def1;
		}
		byte[] data;
		data = ObjectDefinition.animationStore.getFileDataAt(
				12, id, (byte) 1);
		def1 = new ObjectDefinition();
		if (null != data) {
			def1.readBody(new PacketBuffer(data), 1334689844);
		}
		// Runs whether or not a body was decoded, so every definition returned has passed through
		// applyDefaults.
		def1.applyDefaults(-1438810920);
		ObjectDefinition.definitionCache.put(def1, id);
		return def1;
	}

	Precedence(int index, int rank) {
		this.index = index;
		this.rank = rank;
	}
	
	/**
	 * Returns false, with nothing built, until source reports that every file is loaded, so
	 * callers must call again until it returns true. On success it allocates one sprite per file
	 * in group 35. An entry is created for every index even when the file has no data, so the
	 * array holds no nulls; readSprite and finish run only for entries that have data.
	 */
	public static boolean loadSprites(CacheArchive source,
			CacheArchive archive, int guard) {
		// Assigned before the loaded check, so the archive is stored even when the call returns
		// false.
		ClientState2.archive = archive;
		if (!source.isAllLoaded((byte) -84)) {
			return false;
		}
		SpriteCount.count = source.getFileCount(
				35, -765092687);
		SpriteCache.sprites = new ClientState2[SpriteCount.count];
		for (int spriteIndex = 0; spriteIndex < SpriteCount.count; ++spriteIndex) {
			byte[] data = source.getFileDataAt(
					35, spriteIndex, (byte) 1);
			SpriteCache.sprites[spriteIndex] = new ClientState2(spriteIndex);
			if (null != data) {
				SpriteCache.sprites[spriteIndex]
						.readSprite(new PacketBuffer(data), -1209033784);
				SpriteCache.sprites[spriteIndex].finish(-142199298);
			}
		}
		return true;
	}

	/**
	 * Processes every widget in widgets whose parentId equals rootIface. l, t, r and b are the
	 * parent clip rectangle, with right and bottom exclusive, and leftX and topY are the origin
	 * that relative positions are added to. Each qualifying widget gets a type-specific refresh,
	 * its own clip, mouse and key handling and queued script events. Type 0 widgets then recurse
	 * with their own clip and a scroll-shifted origin.
	 */
	static final void drawWidgets(ScriptState[] widgets, int rootIface,
			int l, int t, int r, int b, int leftX, int topY, int guard) {
		for (int i = 0; i < widgets.length; i++) {
			ScriptState widget = widgets[i];
			// A widget qualifies when it belongs to rootIface and needs script processing, has
			// nonzero flags, or is the widget being dragged.
			if (null != widget && widget.parentId == rootIface
					&& (widget.needsScriptProcessing(-525383204)
							|| Names.getFlags(widget, 1142330968) != 0
							|| client.draggedWidget == widget)) {
				// V2-format widgets pass only when not hidden. Older widgets pass when their type
				// is nonzero, when they are the mouse-over widget, or when they are not hidden.
				if (widget.fromV2Format ? !ChatFilter.isHidden(widget, 2037088320)
						: 0 != widget.type
								|| WidgetHelper.mouseOverWidget == widget
								|| !ChatFilter.isHidden(widget, 893496471)) {
					// Type 11 polls its remote content. Once that content is loaded, the widget is
					// invalidated and its children are added. onLoad is queued on every tick that
					// pollRemote returns true.
					if (11 == widget.type) {
						if (widget.pollRemote(RegionZoneAlt.sprites, -2033209000)) {
							if (widget.isRemoteLoaded((byte) -12)) {
								WidgetRefresher.invalidate(widget,
										-827118769);
								RegionData.addLocation(widget.children, widget,
										true, (byte) -1);
							}
							if (null != widget.onLoad) {
								ClickEvent msg = new ClickEvent();
								msg.source = widget;
								msg.args = widget.onLoad;
								client.eventQueue.addLast(msg);
							}
						}
					} else if (widget.type == 12) {
						if (widget.updateTextEditor(-474027156)) {
							WidgetRefresher.invalidate(widget, -1598784279);
						}
					}
					// Absolute top-left corner of the widget, which is used as the origin for all
					// widget-relative mouse coordinates below.
					int cx = widget.relativeX + leftX;
					int cy = widget.relativeY + topY;
					int cl;
					int ct;
					int cr;
					int cb;
					// Type 2 widgets inherit the parent clip unchanged instead of narrowing it.
					if (widget.type == 2) {
						cl = l;
						ct = t;
						cr = r;
						cb = b;
					} else if (9 == widget.type) {
						int l2 = cx;
						int t2 = cy;
						int r2 = cx + widget.width;
						int b2 = cy + widget.height;
						if (r2 < l2) {
							int tmp = l2;
							l2 = r2;
							r2 = tmp;
						}
						if (b2 < t2) {
							int tmp = t2;
							t2 = b2;
							b2 = tmp;
						}
						r2++;
						b2++;
						cl = l2 > l ? l2 : l;
						ct = t2 > t ? t2 : t;
						cr = r2 < r ? r2 : r;
						cb = b2 < b ? b2 : b;
					} else {
						// Intersects the widget's box with the parent clip. For example, a parent
						// l=0, r=100 and cx=90, width=30 give cl=90 and cr=100; an empty result
						// has cl >= cr.
						cr = cx + widget.width;
						cb = cy + widget.height;
						cl = cx > l ? cx : l;
						ct = cy > t ? cy : t;
						cr = cr < r ? cr : r;
						cb = cb < b ? cb : b;
					}
					if (client.pressedWidget == widget) {
						client.pressedFlag = true;
						client.pressedX = cx;
						client.pressedY = cy;
					}
					// out decides whether this widget's key bindings are checked. Mode 0 enables
					// every widget, mode 2 matches the high 16 bits of layerBase, and mode 3
					// matches the whole layerBase; any other mode leaves it false.
					boolean out = false;
					if (widget.keysEnabled) {
						switch (client.eventMode) {
						case 0:
							out = true;
							break;
						case 2:
							if (client.eventValue == widget.layerBase >>> 16) {
								out = true;
							}
							break;
						case 3:
							if (widget.layerBase == client.eventValue) {
								out = true;
							}
						}
					}
					// A V2-format widget with an empty clip is skipped, together with its
					// children, unless out is set. Older-format widgets always continue.
					if (out || !widget.fromV2Format
							|| cl < cr && ct < cb) {
						if (widget.fromV2Format) {
							if (widget.tracksChanges) {
								// With the cursor inside, every queued mouse event is dropped and
								// its source's mouseInside is cleared, so onMouseOver can fire
								// again. Press and drag are also cleared unless a drag is counting
								// cycles, and the menu is rebuilt.
								if (UidCounter.mouseX >= cl
										&& UidCounter.mouseY >= ct
										&& UidCounter.mouseX < cr
										&& UidCounter.mouseY < cb) {
									for (ClickEvent msg = (ClickEvent) client.eventQueue
											.takeFirst(); null != msg; msg = (ClickEvent) client.eventQueue
													.nextNode()) {
										if (msg.isMouseEvent) {
											msg.unlink();
											msg.source.mouseInside = false;
										}
									}
									if (0 == InputState.dragCycles) {
										client.pressedWidget = null;
										client.draggedWidget = null;
									}
									if (!client.menuOpen) {
										MenuBuilder.rebuild(-2031248870);
									}
								}
							} else if (widget.noScrollThrough
									&& UidCounter.mouseX >= cl
									&& UidCounter.mouseY >= ct
									&& UidCounter.mouseX < cr
									&& UidCounter.mouseY < cb) {
								// Drops only the queued mouse events whose args are their own
								// source's onScroll, which leaves other mouse events queued.
								for (ClickEvent msg = (ClickEvent) client.eventQueue
										.takeFirst(); null != msg; msg = (ClickEvent) client.eventQueue
												.nextNode()) {
									if (msg.isMouseEvent
											&& msg.source.onScroll == msg.args) {
										msg.unlink();
									}
								}
							}
						}
						int mouseX = UidCounter.mouseX;
						int mouseY = UidCounter.mouseY;
						// On a tick with a click, hit tests use the click position instead of the
						// live cursor.
						if (0 != UidCounter.clickType) {
							mouseX = UidCounter.clickX;
							mouseY = UidCounter.clickY;
						}
						boolean contains = mouseX >= cl && mouseY >= ct
								&& mouseX < cr && mouseY < cb;
						// positionType 1337 goes to SceneInput only while input is unlocked, the
						// menu is closed and the point is inside. 1338 goes to MinimapInput on
						// every pass. 1400 updates hover state every pass and handles the mouse
						// when inside. Every other value calls drawWidget with widget-relative
						// coordinates.
						if (widget.positionType == 1337) {
							if (!client.inputLocked && !client.menuOpen
									&& contains) {
								SceneInput.handleMouse(mouseX, mouseY, cl, ct, -795941365);
							}
						} else if (1338 == widget.positionType) {
							MinimapInput.handleMouse(widget, cx, cy, 1584997198);
						} else {
							if (widget.positionType == 1400) {
								RadixParser.sortKey.updateHover(
										UidCounter.mouseX,
										UidCounter.mouseY, contains,
										cx, cy, widget.width,
										widget.height, (byte) 25);
							}
							if (!client.menuOpen && contains) {
								if (widget.positionType == 1400) {
									RadixParser.sortKey.handleMouse(cx, cy,
											widget.width, widget.height,
											mouseX, mouseY,
											51725757);
								} else {
									WidgetType.drawWidget(widget, mouseX - cx,
											mouseY - cy,
											(byte) 123);
								}
							}
							if (out) {
								// Each op has key codes in dataA and matching modifier masks in
								// dataB. The first pressed key of an op sets skip, which keeps its
								// cooldown from resetting. A pending cooldown ends the search for
								// that op; otherwise the op performs if the modifier mask is
								// satisfied.
								for (int opidx = 0; opidx < widget.dataA.length; opidx++) {
									boolean skip = false;
									boolean perform = false;
									if (!skip && null != widget.dataA[opidx]) {
										for (int idx = 0; idx < widget.dataA[opidx].length; idx++) {
											boolean hiddenCs2 = false;
											// Held keys count only once keyCooldowns exists, and
											// that array is allocated on the first trigger. Before
											// then only fresh presses fire.
											if (null != widget.keyCooldowns) {
												hiddenCs2 = client.keyboard
														.isKeyDown(widget.dataA[opidx][idx], (byte) -93);
											}
											if (!KeyInput.isKeyPressed(widget.dataA[opidx][idx],
													1234070189) && !hiddenCs2) {
											} else {
												skip = true;
												if (widget.keyCooldowns != null
														&& widget.keyCooldowns[opidx] > client.cycle) {
													break;
												}
												// modifier mask: bits 1, 2 and 4 each need their key held,
												// bit 8 needs none of them held
												byte flags = widget.dataB[opidx][idx];
												if (flags == 0
														|| ((flags & 8) == 0 || !(client.keyboard
																.isKeyDown(86,
																		(byte) -16) || client.keyboard
																.isKeyDown(82,
																		(byte) 35) || client.keyboard
																.isKeyDown(81,
																		(byte) 62)))
														&& ((flags & 2) == 0 || client.keyboard
																.isKeyDown(86,
																		(byte) 47))
														&& ((flags & 1) == 0 || client.keyboard
																.isKeyDown(82,
																		(byte) 29))
														&& ((flags & 4) == 0 || client.keyboard
																.isKeyDown(81,
																		(byte) -31))) {
													perform = true;
													break;
												}
											}
										}
									}
									if (perform) {
										// Ops 0 to 9 send message types 1 to 10, so op 3 sends
										// type 4. Op 10 starts a spell selection. Higher ops only
										// update their cooldown.
										if (opidx < 10) {
											ThreadFactoryImpl.sendMessageByType(opidx + 1,
													widget.layerBase,
													widget.childIndex,
													widget.itemId, "",
													-1439250814);
										} else if (opidx == 10) {
											WidgetState.clearSelection(-2146984996);
											SpellSelection.select(widget.layerBase,
													widget.childIndex,
													PlayerSyncUtil.extractBits(Names.getFlags(
															widget,
															-953348903),
															(byte) 42),
													widget.itemId,
													(byte) 25);
											client.selectedSpellActionName = Stage.readName(
													widget,
													(byte) -20);
											if (null == client.selectedSpellActionName) {
												client.selectedSpellActionName = Strings.nullText;
											}
											client.selectedSpellName = widget.labelA
													+ TextAttribute.colorTag(16777215,
															1768978340);
										}
										// A delay of 0 sets the cooldown to Integer.MAX_VALUE,
										// which blocks repeats until every key of the op is
										// released. Otherwise the first trigger adds the initial
										// delay: at cycle 100 with delay 5 and initial delay 20,
										// the next trigger comes at 125 and later ones every 5
										// cycles.
										int delay = widget.keyRepeatRates[opidx];
										if (null == widget.keyCooldowns) {
											widget.keyCooldowns = new int[widget.dataA.length];
										}
										if (null == widget.keyInitialDelays) {
											widget.keyInitialDelays = new int[widget.dataA.length];
										}
										if (delay != 0) {
											if (0 == widget.keyCooldowns[opidx]) {
												widget.keyCooldowns[opidx] = widget.keyInitialDelays[opidx]
														+ (client.cycle + delay);
											} else {
												widget.keyCooldowns[opidx] = client.cycle
														+ delay;
											}
										} else {
											widget.keyCooldowns[opidx] = Integer.MAX_VALUE;
										}
									}
									// When no key of this op was pressed, the cooldown resets to
									// 0, so the next press fires at once and waits the initial
									// delay again.
									if (!skip
											&& null != widget.keyCooldowns) {
										widget.keyCooldowns[opidx] = 0;
									}
								}
							}
							if (widget.fromV2Format) {
								// hover uses the live cursor. lmb needs button 1 held, or button 4
								// when separateRightClick is off, together with hover. dragHover
								// needs a click of that kind this tick that lands inside the clip.
								boolean hover = false;
								if (UidCounter.mouseX >= cl
										&& UidCounter.mouseY >= ct
										&& UidCounter.mouseX < cr
										&& UidCounter.mouseY < cb) {
									hover = true;
								}
								boolean lmb = false;
								if (UidCounter.mouseButton == 1
										|| !MouseSettings.separateRightClick
												&& UidCounter.mouseButton == 4) {
									if (hover) {
										lmb = true;
									}
								}
								boolean dragHover = false;
								if (1 == UidCounter.clickType
										|| !MouseSettings.separateRightClick && 4 == UidCounter.clickType) {
									if (UidCounter.clickX >= cl
											&& UidCounter.clickY >= ct
											&& UidCounter.clickX < cr
											&& UidCounter.clickY < cb) {
										dragHover = true;
									}
								}
								if (dragHover) {
									ClickHandler.onWidgetClick(
											widget,
											UidCounter.clickX - cx,
											UidCounter.clickY - cy,
											1549726934);
								}
								// Remote-type widgets queue a PlayerLocation with code 0 on a
								// click and code 1 while held, each with the live cursor relative
								// to the widget.
								if (widget.isRemoteType((byte) 72)) {
									if (dragHover) {
										client.outgoingQueue
												.addLast(new PlayerLocation(
														0,
														UidCounter.mouseX
																- cx,
														UidCounter.mouseY
																- cy,
														widget));
									}
									if (lmb) {
										client.outgoingQueue
												.addLast(new PlayerLocation(
														1,
														UidCounter.mouseX
																- cx,
														UidCounter.mouseY
																- cy,
														widget));
									}
								}
								if (1400 == widget.positionType) {
									RadixParser.sortKey.handleClick(
											mouseX,
											mouseY,
											hover & lmb, hover
													& dragHover,
											(byte) -126);
								}
								// While another widget is pressed, a hovered widget that passes
								// the flag check becomes the hover target.
								if (null != client.pressedWidget
										&& widget != client.pressedWidget
										&& hover
										&& CacheArchive.hasFlag(
												Names.getFlags(widget, 1133294923),
												-1935274773)) {
									client.hoverWidget = widget;
								}
								if (client.draggedWidget == widget) {
									client.draggedFlag = true;
									client.draggedX = cx;
									client.draggedY = cy;
								}
								if (widget.hasObjectArrays) {
									if (hover
											&& 0 != client.dragValue
											&& null != widget.onScroll) {
										ClickEvent msg = new ClickEvent();
										msg.isMouseEvent = true;
										msg.source = widget;
										msg.mouseY = client.dragValue;
										msg.args = widget.onScroll;
										client.eventQueue.addLast(msg);
									}
									// While a press, a dragged object or an open menu exists, all
									// three mouse flags are cleared. Click, hold and over events
									// then stop, but a held mouseDown or mouseInside still
									// produces its release or leave event below.
									if (null != client.pressedWidget
											|| DragState.draggedObject != null
											|| client.menuOpen) {
										lmb = false;
										dragHover = false;
										hover = false;
									}
									// onClick fires once, when mouseDown goes from false to true.
									// onClickRepeat can fire on the same tick, because mouseDown
									// has just been set and lmb may also be true.
									if (!widget.mouseDown
											&& dragHover) {
										widget.mouseDown = true;
										if (widget.onClick != null) {
											ClickEvent msg = new ClickEvent();
											msg.isMouseEvent = true;
											msg.source = widget;
											msg.mouseX = UidCounter.clickX
													- cx;
											msg.mouseY = UidCounter.clickY
													- cy;
											msg.args = widget.onClick;
											client.eventQueue
													.addLast(msg);
										}
									}
									if (widget.mouseDown && lmb
											&& widget.onClickRepeat != null) {
										ClickEvent msg = new ClickEvent();
										msg.isMouseEvent = true;
										msg.source = widget;
										msg.mouseX = UidCounter.mouseX
												- cx;
										msg.mouseY = UidCounter.mouseY - cy;
										msg.args = widget.onClickRepeat;
										client.eventQueue.addLast(msg);
									}
									// Release and leave events go to secondaryQueue, not
									// eventQueue.
									if (widget.mouseDown && !lmb) {
										widget.mouseDown = false;
										if (null != widget.onRelease) {
											ClickEvent msg = new ClickEvent();
											msg.isMouseEvent = true;
											msg.source = widget;
											msg.mouseX = UidCounter.mouseX
													- cx;
											msg.mouseY = UidCounter.mouseY - cy;
											msg.args = widget.onRelease;
											client.secondaryQueue
													.addLast(msg);
										}
									}
									// onHold depends only on lmb, not on mouseDown, so it fires on
									// every tick the button is held over the widget.
									if (lmb
											&& widget.onHold != null) {
										ClickEvent msg = new ClickEvent();
										msg.isMouseEvent = true;
										msg.source = widget;
										msg.mouseX = UidCounter.mouseX
												- cx;
										msg.mouseY = UidCounter.mouseY - cy;
										msg.args = widget.onHold;
										client.eventQueue.addLast(msg);
									}
									if (!widget.mouseInside && hover) {
										widget.mouseInside = true;
										if (widget.onMouseOver != null) {
											ClickEvent msg = new ClickEvent();
											msg.isMouseEvent = true;
											msg.source = widget;
											msg.mouseX = UidCounter.mouseX
													- cx;
											msg.mouseY = UidCounter.mouseY - cy;
											msg.args = widget.onMouseOver;
											client.eventQueue
													.addLast(msg);
										}
									}
									if (widget.mouseInside && hover
											&& null != widget.onMouseRepeat) {
										ClickEvent msg = new ClickEvent();
										msg.isMouseEvent = true;
										msg.source = widget;
										msg.mouseX = UidCounter.mouseX
												- cx;
										msg.mouseY = UidCounter.mouseY - cy;
										msg.args = widget.onMouseRepeat;
										client.eventQueue.addLast(msg);
									}
									if (widget.mouseInside && !hover) {
										widget.mouseInside = false;
										if (null != widget.onMouseLeave) {
											ClickEvent msg = new ClickEvent();
											msg.isMouseEvent = true;
											msg.source = widget;
											msg.mouseX = UidCounter.mouseX
													- cx;
											msg.mouseY = UidCounter.mouseY - cy;
											msg.args = widget.onMouseLeave;
											client.secondaryQueue
													.addLast(msg);
										}
									}
									// onTimer is queued on menuQueue on every tick that the widget
									// reaches this point.
									if (null != widget.onTimer) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onTimer;
										client.menuQueue.addLast(msg);
									}
									// Changes are kept in a 32-entry ring indexed by count & 0x1f.
									// With no trigger list, or more than 32 missed changes (which
									// the ring has overwritten), the event fires without checking.
									// Otherwise the missed changes are scanned, and the event
									// fires once on the first match. For example, lastVarChange=30
									// and count=34 scan ring slots 30, 31, 0 and 1.
									if (null != widget.onVarTransmit
											&& client.varChangeCount > widget.lastVarChange) {
										if (widget.varTransmitTriggers == null
												|| client.varChangeCount
														- widget.lastVarChange > 32) {
											ClickEvent msg = new ClickEvent();
											msg.source = widget;
											msg.args = widget.onVarTransmit;
											client.eventQueue.addLast(msg);
										} else {
											searchA: for (int idx = widget.lastVarChange; idx < client.varChangeCount; idx++) {
												int changed = client.varChanges[idx
														& 0x1f];
												for (int idx2 = 0; idx2 < widget.varTransmitTriggers.length; idx2++) {
													if (changed == widget.varTransmitTriggers[idx2]) {
														ClickEvent msg = new ClickEvent();
														msg.source = widget;
														msg.args = widget.onVarTransmit;
														client.eventQueue
																.addLast(msg);
														break searchA;
													}
												}
											}
										}
										// Advanced whether or not a trigger matched, so later
										// ticks do not scan the same changes again.
										widget.lastVarChange = client.varChangeCount;
									}
									// Inventory changes use the same 32-entry ring scheme as the
									// var transmit above.
									if (widget.onInvTransmit != null
											&& client.inventoryChangeCount > widget.lastInvChange) {
										if (null == widget.invTransmitTriggers
												|| client.inventoryChangeCount
														- widget.lastInvChange > 32) {
											ClickEvent msg = new ClickEvent();
											msg.source = widget;
											msg.args = widget.onInvTransmit;
											client.eventQueue.addLast(msg);
										} else {
											searchB: for (int idx = widget.lastInvChange; idx < client.inventoryChangeCount; idx++) {
												int changed = client.inventoryChanges[idx
														& 0x1f];
												for (int idx2 = 0; idx2 < widget.invTransmitTriggers.length; idx2++) {
													if (widget.invTransmitTriggers[idx2] == changed) {
														ClickEvent msg = new ClickEvent();
														msg.source = widget;
														msg.args = widget.onInvTransmit;
														client.eventQueue
																.addLast(msg);
														break searchB;
													}
												}
											}
										}
										widget.lastInvChange = client.inventoryChangeCount;
									}
									// Stat changes use the same ring scheme as well.
									if (null != widget.onStatTransmit
											&& client.statChangeCount > widget.lastStatChange) {
										if (null == widget.statTransmitTriggers
												|| client.statChangeCount
														- widget.lastStatChange > 32) {
											ClickEvent msg = new ClickEvent();
											msg.source = widget;
											msg.args = widget.onStatTransmit;
											client.eventQueue
													.addLast(msg);
										} else {
											searchC: for (int idx = widget.lastStatChange; idx < client.statChangeCount; idx++) {
												int changed = client.statChanges[idx
														& 0x1f];
												for (int idx2 = 0; idx2 < widget.statTransmitTriggers.length; idx2++) {
													if (widget.statTransmitTriggers[idx2] == changed) {
														ClickEvent msg = new ClickEvent();
														msg.source = widget;
														msg.args = widget.onStatTransmit;
														client.eventQueue
																.addLast(msg);
														break searchC;
													}
												}
											}
										}
										widget.lastStatChange = client.statChangeCount;
									}
									// Each of these fires when its client counter has moved past
									// the widget's lastTransmitCycle.
									if (client.chatCycle > widget.lastTransmitCycle
											&& null != widget.onChatTransmit) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onChatTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.friendsCycle > widget.lastTransmitCycle
											&& null != widget.onFriendTransmit) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onFriendTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.clanCycle > widget.lastTransmitCycle
											&& widget.onClanTransmit != null) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onClanTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.stockCycle > widget.lastTransmitCycle
											&& widget.onStockTransmit != null) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onStockTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.miscCycle > widget.lastTransmitCycle
											&& null != widget.onMiscTransmit) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onMiscTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.weightCycle > widget.lastTransmitCycle
											&& null != widget.onWeightTransmit) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onWeightTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.energyCycle > widget.lastTransmitCycle
											&& widget.onEnergyTransmit != null) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onEnergyTransmit;
										client.eventQueue.addLast(msg);
									}
									if (client.clanSettingsCycle > widget.lastTransmitCycle
											&& null != widget.onClanSettingsTransmit) {
										ClickEvent msg = new ClickEvent();
										msg.source = widget;
										msg.args = widget.onClanSettingsTransmit;
										client.eventQueue.addLast(msg);
									}
									// All of the cycle-based transmit checks above share
									// lastTransmitCycle, stamped with the current cycle.
									widget.lastTransmitCycle = client.cycle;
									// Queues one event per key typed this tick, carrying both the
									// key code and the character.
									if (null != widget.onKey) {
										for (int idx = 0; idx < client.typedKeyCount; idx++) {
											ClickEvent msg = new ClickEvent();
											msg.source = widget;
											msg.keyCode = client.typedKeyCodes[idx];
											msg.keyChar = client.typedKeyChars[idx];
											msg.args = widget.onKey;
											client.eventQueue.addLast(msg);
										}
									}
									if (null != widget.onKeyDown) {
										int[] keys = client.keyboard.getPressedKeys((byte) -100);
										for (int idx = 0; idx < keys.length; idx++) {
											ClickEvent msg = new ClickEvent();
											msg.source = widget;
											msg.keyCode = keys[idx];
											msg.args = widget.onKeyDown;
											client.eventQueue.addLast(msg);
										}
									}
									if (null != widget.onKeyHeld) {
										int[] keys = client.keyboard.getHeldKeys(848909243);
										for (int idx = 0; idx < keys.length; idx++) {
											ClickEvent msg = new ClickEvent();
											msg.source = widget;
											msg.keyCode = keys[idx];
											msg.args = widget.onKeyHeld;
											client.eventQueue.addLast(msg);
										}
									}
								}
							}
							// For older-format widgets, a press, a dragged object or an open menu
							// makes continue skip the rest of this widget, including the recursion
							// into its children.
							if (!widget.fromV2Format) {
								if (client.pressedWidget != null
										|| DragState.draggedObject != null
										|| client.menuOpen) {
									continue;
								}
								// A nonnegative lastFocus sends hover to the sibling
								// widgets[lastFocus] instead of to this widget.
								if (widget.lastFocus >= 0
										|| widget.mouseOverMode != 0) {
									if (UidCounter.mouseX >= cl
											&& UidCounter.mouseY >= ct
											&& UidCounter.mouseX < cr
											&& UidCounter.mouseY < cb) {
										if (widget.lastFocus >= 0) {
											WidgetHelper.mouseOverWidget = widgets[widget.lastFocus];
										} else {
											WidgetHelper.mouseOverWidget = widget;
										}
									}
								}
								if (8 == widget.type
										&& UidCounter.mouseX >= cl
										&& UidCounter.mouseY >= ct
										&& UidCounter.mouseX < cr
										&& UidCounter.mouseY < cb) {
									WidgetState.tooltipWidget = widget;
								}
								// A scrollbar is handled only when the content is taller than the
								// widget; it sits at the widget's right edge.
								if (widget.scrollHeight > widget.height) {
									ScrollBar.handleDrag(
											widget,
											cx + widget.width,
											cy,
											widget.height,
											widget.scrollHeight,
											UidCounter.mouseX,
											UidCounter.mouseY,
											-1837996894);
								}
							}
							// Containers recurse twice with their own clip: first over the same
							// array for widgets whose parent is this layerBase, then over the
							// children array. The origin is shifted by the scroll offset, so
							// cy=100 with scrollY=40 gives the children a topY of 60.
							if (0 == widget.type) {
								drawWidgets(
										widgets,
										widget.layerBase,
										cl,
										ct,
										cr,
										cb,
										cx
												- widget.scrollX,
										cy
												- widget.scrollY,
										1937534206);
								if (null != widget.children) {
									drawWidgets(
											widget.children,
											widget.layerBase,
											cl,
											ct,
											cr,
											cb,
											cx
													- widget.scrollX,
											cy
													- widget.scrollY,
											1937534206);
								}
								// When an entry in openInterfaces matches this layerBase, its
								// sortKeyB is processed inside this widget's clip. If sortKeyA is
								// 0 and the cursor is inside with the menu closed, mouse events
								// are first cleared as in the tracksChanges case.
								PooledRequest meta = (PooledRequest) client.openInterfaces
										.find(widget.layerBase);
								if (null != meta) {
									if (0 == meta.sortKeyA
											&& UidCounter.mouseX >= cl
											&& UidCounter.mouseY >= ct
											&& UidCounter.mouseX < cr
											&& UidCounter.mouseY < cb
											&& !client.menuOpen) {
										for (ClickEvent msg = (ClickEvent) client.eventQueue
												.takeFirst(); null != msg; msg = (ClickEvent) client.eventQueue
														.nextNode()) {
											if (msg.isMouseEvent) {
												msg.unlink();
												msg.source.mouseInside = false;
											}
										}
										if (InputState.dragCycles == 0) {
											client.pressedWidget = null;
											client.draggedWidget = null;
										}
										if (!client.menuOpen) {
											MenuBuilder.rebuild(-1921419050);
										}
									}
									SubInterfaces.process(
											meta.sortKeyB,
											cl,
											ct,
											cr,
											cb,
											cx,
											cy,
											-1878113201);
								}
							}
						}
					}
				}
			}
		}
	}

	public static void clearCache(int guard) {
		// Empties ClientState2.cache; the guard argument is ignored.
		ClientState2.cache.clear();
	}
}
