package unnamed;

public class WidgetTextOverlay {

	static CacheGroupLoader worldMapGroundArchive;

	/**
	 * Draws every widget of widgets whose parentId is parentId, clipped to (l, t, r, b) with right
	 * and bottom exclusive, relative to the origin (x, y), into root slot slot. Containers (type
	 * 0) draw their children, their dynamic children and any interface opened in them, then (a
	 * legacy one taller than its box) its scrollbar; a web-content component (type 11) draws the
	 * children its page made. Rectangles, text, sprites, models, lines, text inputs, item grids and
	 * item lists are drawn here; other types only take part in layout.
	 */
	static void draw(ScriptState[] widgets, int parentId, int l, int t, int r, int b, int x, int y, int slot,
			byte dummy) {
		for (int i = 0; i < widgets.length; ++i) {
			ScriptState widget = widgets[i];
			if (null == widget || widget.parentId != parentId || widget.hidden) {
				continue;
			}
			// Set before any clipping test, so a widget that is clipped away is still redrawn
			// through this slot by WidgetRefresher.invalidate.
			widget.lastSlot = slot;
			int wx = widget.relativeX + x;
			int wy = widget.relativeY + y;
			// An item grid (type 2) or item list (type 7) sizes itself in slots, not pixels: its
			// slots are drawn inside its parent's clip, as Precedence takes their mouse.
			if (widget.type == 2 || widget.type == 7) {
				Draw2D.setClip(l, t, r, b);
				drawItems(widget, wx, wy);
				continue;
			}
			// The widget's box cut to the parent's clip; when that is empty, the widget and its
			// whole subtree are skipped.
			int cl = Math.max(l, wx);
			int ct = Math.max(t, wy);
			int cr = Math.min(r, wx + widget.width);
			int cb = Math.min(b, wy + widget.height);
			if (cl >= cr || ct >= cb) {
				continue;
			}
			if (widget.type == 0) {
				// Children are placed from the scrolled origin, so scrollX 10 moves them 10 pixels
				// left.
				int sx = wx - widget.scrollX;
				int sy = wy - widget.scrollY;
				// layerBase is the value that this container's children carry as their parentId.
				draw(widgets, widget.layerBase, cl, ct, cr, cb, sx, sy, slot, dummy);
				if (null != widget.children) {
					draw(widget.children, widget.layerBase, cl, ct, cr, cb, sx, sy, slot, dummy);
				}
				PooledRequest meta = (PooledRequest) client.openInterfaces.find(widget.layerBase);
				if (null != meta && SlotRegistry.ensureLoaded(meta.sortKeyB, -91961917)) {
					// An opened interface is laid out from the unscrolled origin, and its
					// top-level widgets have parentId -1.
					draw(ModelTable.components[meta.sortKeyB], -1, cl, ct, cr, cb, wx, wy, slot, dummy);
				}
				// Legacy layers only: Precedence takes the scrollbar's input for those alone.
				if (!widget.fromV2Format && widget.scrollHeight > widget.height) {
					// The scrollbar sits right of the box, at wx + width, which is outside the
					// child clip, so the parent's clip comes back first.
					Draw2D.setClip(l, t, r, b);
					TextField.drawScrollbar(wx + widget.width, wy, widget.scrollY, widget.height, widget.scrollHeight, 0);
				}
				continue;
			}
			// A web-content component draws the pictures and texts its page placed in it.
			if (widget.type == 11 && null != widget.children) {
				draw(widget.children, widget.layerBase, cl, ct, cr, cb, wx, wy, slot, dummy);
			}
			// Content type 1400 is the world map, drawn by its manager.
			if (widget.positionType == 1400) {
				Draw2D.setClip(cl, ct, cr, cb);
				DynamicObjects.getInstance(0).draw(wx, wy, widget.width, widget.height, client.cycle, (byte) 0);
				continue;
			}
			Draw2D.setClip(cl, ct, cr, cb);
			// Content types 324 to 328 follow the character design (body-type sprites, its model).
			if (widget.positionType >= 324 && widget.positionType <= 328) {
				DefinitionLoader2.onVarpTransmit(widget, 0);
			}
			// Content types 1337, 1338 and 1339 are the 3D view, the minimap and its compass.
			if (widget.positionType == 1337) {
				client.drawScene(wx, wy, widget.width, widget.height);
			} else if (widget.positionType == 1338) {
				CacheWriter.drawMinimap(widget, wx, wy, slot, 0);
			} else if (widget.positionType == 1339) {
				CollisionMap.drawMinimapIcon(widget, wx, wy, slot, 0);
			} else if (widget.type == 3) {
				if (widget.bordered) {
					Draw2D.fillRect(wx, wy, widget.width, widget.height, widget.baseValue);
				} else {
					Draw2D.drawRect(wx, wy, widget.width, widget.height, widget.baseValue);
				}
			} else if (widget.type == 4) {
				ClippedSprite font = widget.getFont(0);
				if (null != font && null != widget.textFirst) {
					// Shadow colour 0 when the text is shadowed, -1 for none.
					font.drawLines(widget.textFirst, wx, wy, widget.width, widget.height, widget.baseValue,
							widget.textShadowed ? 0 : -1, widget.modelAnimA, widget.modelAnimB, widget.modelAnimC);
				}
			} else if (widget.type == 5) {
				Sprite sprite = widget.getSprite(false, RegionZoneAlt.sprites, 0);
				if (null != sprite) {
					sprite.draw(wx, wy);
				}
			} else if (widget.type == 9) {
				Draw2D.drawLine(wx, wy, wx + widget.width, wy + widget.height, widget.baseValue);
			} else if (widget.type == 6) {
				drawModel(widget, wx, wy);
			} else if (widget.type == 12) {
				TextEditor editor = widget.getTextEditor(0);
				if (null != editor && editor.isConfigured(0)) {
					// The caret shows while the field has the focus, blinking every 20 cycles; ops
					// 1133 and 1134 set the colours of selected text and of the selection.
					TextFieldState colours = widget.getTextFieldState((byte) 0);
					textBox.setConfig(wx, wy, widget.width, widget.height, editor.scrollX, editor.scrollY, 0, 0, editor.cursor,
							editor.selectionStart, editor.focused && client.cycle / 20 % 2 == 0, (byte) 0);
					textBox.setColors(editor.color, widget.textShadowed ? 0 : -1, colours.primaryValue, colours.secondaryValue, 0);
					textBox.drawButton(editor.layout, editor.font, 0);
				}
			}
		}
		// Gives the caller back its own clip, which the children and the content types have
		// overwritten.
		Draw2D.setClip(l, t, r, b);
	}

	/**
	 * The slots of an item grid or list at (x, y), laid out as WidgetType.drawWidget takes their
	 * mouse: 32 pixels and the padding (offsetA, offsetB) a step, the first 20 slots moved by their
	 * offsets. A grid's slot with an item (childXs the id + 1, childYs the count) shows its icon
	 * with its count, the dragged one (DragState) moved by the mouse since the press; an empty
	 * slot its own sprite. A list's slot shows its item's name and count in its font and colour.
	 */
	static void drawItems(ScriptState widget, int x, int y) {
		ClippedSprite font = widget.type == 7 ? widget.getFont(0) : null;
		int slot = 0;
		for (int row = 0; row < widget.rows; ++row) {
			for (int column = 0; column < widget.cols; ++column, ++slot) {
				// Each step is 32 pixels plus the padding: with offsetA 10, column 2 starts at x +
				// 84.
				int slotX = x + 32 * column + widget.offsetA * column;
				int slotY = y + 32 * row + widget.offsetB * row;
				// Only slots below 20 have offsets; slotOffsets, linkX and getSlotSprite are
				// indexed only under that bound.
				if (widget.type == 2 && slot < 20) {
					slotX += widget.slotOffsets[slot];
					slotY += widget.linkX[slot];
				}
				if (widget.type == 7) {
					// childXs holds the id + 1, so 0 marks an empty slot; a count of 1 shows the
					// name without a count.
					if (null != font && widget.childXs[slot] > 0) {
						String name = ObjectSpawn.getSpriteDef(widget.childXs[slot] - 1, (byte) 0).name;
						font.draw(widget.childYs[slot] == 1 ? name : name + " x" + QuantityFormat.format(widget.childYs[slot], (byte) 0), slotX,
								slotY + font.ascent, widget.baseValue, widget.textShadowed ? 0 : -1);
					}
					continue;
				}
				Sprite sprite;
				if (widget.childXs[slot] > 0) {
					sprite = ModelCache.buildSprite(widget.childXs[slot] - 1, widget.childYs[slot], 1, 0, 2, false, (byte) 0);
					// The dragged item is moved by how far the mouse has gone from the press point
					// (DragState.x, DragState.y).
					if (DragState.draggedObject == widget && DragState.slot == slot) {
						slotX += UidCounter.mouseX - DragState.x;
						slotY += UidCounter.mouseY - DragState.y;
					}
				} else {
					// An empty slot from 20 on has no sprite of its own and draws nothing.
					sprite = slot < 20 ? widget.getSlotSprite(slot, (byte) 0) : null;
				}
				if (null != sprite) {
					sprite.draw(slotX, slotY);
				}
			}
		}
	}

	/** Draws the text of every text input. */
	static final ActionButton textBox = new ActionButton();

	/**
	 * A model component centred in its box at (x, y), inside the current clip: its model (kind 5,
	 * which content types 327 and 328 set, is the character design for id 0 and the local player
	 * for id 1; getModel has no such kind) in the pose of its animation, turned by its angles
	 * (opArgF pitch, opArgJ yaw, opArgG roll) and seen from its zoom distance (opArgI), moved by
	 * its offsets (opArgD, opArgE).
	 */
	static void drawModel(ScriptState widget, int x, int y) {
		AnimationState look = null == RequestHeaders.sharedList ? null : RequestHeaders.sharedList.state;
		Model model;
		if (widget.opMode == 5) {
			// For kind 5, id 0 takes the appearance being designed; any other id keeps the local
			// player's look.
			look = widget.opArgA == 0 ? client.appearance : look;
			model = null == look || null == look.slotStates ? null : look.buildModel(null, -1, null, -1, (byte) 0);
		} else {
			boolean active = FlaggedComparator.checkRequirements(widget, 0);
			// opArgC is the animation when the requirements hold, opArgH when they do not; -1
			// means no animation.
			int animation = active ? widget.opArgC : widget.opArgH;
			ObjectDefinition sequence = animation == -1 ? null : Precedence.loadConfig(animation, 0);
			model = widget.getModel(sequence, widget.frame, active, look, null, null, 0);
		}
		if (null == model) {
			return;
		}
		Rasterizer.init();
		// The centre is given relative to the clip's top-left, so the clip's origin is subtracted.
		Rasterizer.setCenter(x + widget.width / 2 - Draw2D.clipLeft, y + widget.height / 2 - Draw2D.clipTop);
		// The sine and cosine tables carry 16 fraction bits: a zoom of 1000 at a pitch whose sine
		// is 32768 gives up = 500.
		int up = widget.opArgI * Rasterizer.sine[widget.opArgF] >> 16;
		int away = widget.opArgI * Rasterizer.cosine[widget.opArgF] >> 16;
		// The bounds are computed before model.height is read on the next line.
		model.computeCylinderBounds();
		model.renderPerspective(0, widget.opArgJ, widget.opArgG, widget.opArgF, widget.opArgD, up + model.height / 2 + widget.opArgE, away + widget.opArgE);
	}
}
