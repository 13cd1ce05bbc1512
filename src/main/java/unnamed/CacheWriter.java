/*
 * Draws the minimap and the world-selection panel, runs three script opcodes that read
 * interface-component data, counts which named cache files are ready, and queues cache responses
 * for another worker. The minimap and panel code reads shared client state (player positions, map
 * icons, hint arrows, world definitions, mouse position) and writes only a few outputs: drawn
 * pixels, the dirty flag for the widget, and the hovered world index and scroll limit in
 * ByteConstants. The script handler and the queue helper work through global stacks and a shared
 * synchronized queue. The CacheWriter constants are fixed id/kind pairs, and getLevel returns the
 * kind.
 */
package unnamed;

public class CacheWriter implements Identified {

    final int id;
    final byte kind;
    CacheWriter(int id, byte kind) {
        this.id = id;
        this.kind = kind;
    }
    @Override
    public int getLevel(byte ignored) {
        return kind;
    }

    /**
     * Four fixed instances, each pairing an id with a kind; the id order (3, 2, 1, 0) differs from
     * the kind order (1, 3, 2, 0).
     */
    static final CacheWriter TYPE_A = new CacheWriter(3, (byte) 1);
    static final CacheWriter TYPE_B = new CacheWriter(2, (byte) 3);
    static final CacheWriter TYPE_C = new CacheWriter(1, (byte) 2);
    static final CacheWriter TYPE_NONE = new CacheWriter(0, (byte) 0);

    static boolean active;

    static SoundSystem sharedCache;

    /**
     * Draws every layer of the minimap inside the component's sprite mask at (x, y). Layers are
     * drawn in this order: the rotated map, map icons, ground items, players, entities, the
     * flashing hint marker, the destination flag and the centre dot, so later layers appear on
     * top. If the component has no mask, nothing is drawn and the dirty flag is left unset.
     */
    static final void drawMinimap(ScriptState ms, int x, int y, int componentIndex, int ignored) {
	    PairKey.clearPendingSprites((short) 381);
	    BoundedRange sp = ms.getSpriteMask(false, 2142269848);
	    if (sp == null)
		return;
	    // The clip box is the mask's offset and size measured from (x, y), so no layer below can
	    // draw outside the minimap area.
	    Draw2D.setClip(x, y, x + sp.offset, y + sp.size);
	    // For minimap states 2 and 5 the area is only filled through the mask, and every map layer
	    // is skipped.
	    if (2 == client.minimapState || client.minimapState == 5)
		Draw2D.fillMask(x, y, 0, sp.starts, sp.lengths);
	    else {
		// Masking with 0x7ff keeps the angle in 0..2047, so an angle of 2050 wraps to 2.
		int angle = client.minimapAngle & 0x7ff;
		// The map sprite is centred on the local actor's scene position divided by 32. For
		// example, sceneX 3200 gives 100, so centerX is 148; on the Y axis the value is subtracted
		// from 464 because the axis is flipped.
		int centerX = 48 + RequestHeaders.sharedList.sceneX / 32;
		int centerY = 464 - RequestHeaders.sharedList.sceneY / 32;
		ClientEnvironment.minimapSprite.drawRotated(x, y, sp.offset, sp.size, centerX, centerY, angle, 256, sp.starts, sp.lengths);
		for (int icon = 0; icon < client.mapIconCount; icon++) {
		    // Tile coordinates are scaled by 4 and offset by 2 to reach the centre of a tile, then
		    // made relative to the local actor. For example, tile 30 with sceneX 3200 gives 122 -
		    // 100 = 22.
		    int iconX = 4 * client.mapIconXs[icon] + 2 - RequestHeaders.sharedList.sceneX / 32;
		    int iconY = (4 * client.mapIconYs[icon] + 2
			    - RequestHeaders.sharedList.sceneY / 32);
		    Minimap.drawIcon(x, y, iconX, iconY,
			    client.mapIcons[icon], sp, (byte) 126);
		}
		// Scans the whole 104 by 104 tile grid on plane WidgetType.mwValue, drawing one marker for
		// each tile that holds any ground items.
		for (int tileX = 0; tileX < 104; tileX++) {
		    for (int tileY = 0; tileY < 104; tileY++) {
			if (client.groundItems[WidgetType.mwValue][tileX][tileY] != null) {
			    int itemX = 4 * tileX + 2 - (RequestHeaders.sharedList.sceneX / 32);
			    int itemY = 4 * tileY + 2 - (RequestHeaders.sharedList.sceneY / 32);
			    Minimap.drawIcon(x, y, itemX, itemY,
				    LoadTask.resources[0], sp, (byte) 125);
			}
		    }
		}
		for (int index = 0; index < client.playerCount; index++) {
		    Player p = (client.players
			    [client.playerIndices[index]]);
		    // Players are skipped if they have no model, or if their definition, after any
		    // transform, is missing or is not both minimap-visible and interactable.
		    if (null != p && p.hasModel(-967333967)) {
			ActorDefinition type = p.definition;
			if (null != type && null != type.transforms)
			    type = type.transform(-1447312355);
			if (null != type && type.minimapVisible
			    && type.isInteractable) {
			    int dotX = p.sceneX / 32 - RequestHeaders.sharedList.sceneX / 32;
			    int dotY = p.sceneY / 32 - RequestHeaders.sharedList.sceneY / 32;
			    Minimap.drawIcon(x, y, dotX, dotY,
				    LoadTask.resources[1], sp, (byte) 124);
			}
		    }
		}
		int count = GroupDecoder.index;
		int[] ids = GroupDecoder.ids;
		for (int index = 0; index < count; index++) {
		    Entity mob = client.entities[ids[index]];
		    // The local actor (RequestHeaders.sharedList) is excluded here, because the centre dot
		    // drawn at the end marks it.
		    if (mob != null && mob.hasModel(-1591490422) && !mob.hidden
			    && RequestHeaders.sharedList != mob) {
			int dotX = (mob.sceneX / 32 - RequestHeaders.sharedList.sceneX / 32);
			int dotY = (mob.sceneY / 32 - RequestHeaders.sharedList.sceneY / 32);
			boolean friend = mob.isFriend((byte) -82);
			// Checks are made in a fixed order and the first match picks the sprite: friend, then
			// same nonzero team, then friends chat, then clan, and otherwise the default dot.
			if (friend)
			    Minimap.drawIcon(x, y, dotX, dotY, LoadTask.resources[3],
				    sp, (byte) 124);
			else {
			    if (0 != RequestHeaders.sharedList.team && 0 != mob.team && (mob.team == RequestHeaders.sharedList.team)) {
				Minimap.drawIcon(x, y, dotX, dotY, LoadTask.resources[4], sp, (byte) 125);
			    } else if (mob.isInFriendsChat(1928367871)) {
				Minimap.drawIcon(x, y, dotX, dotY, LoadTask.resources[5], sp, (byte) 126);
			    } else if (mob.isInClan((short) -13423)) {
				Minimap.drawIcon(x, y, dotX, dotY, LoadTask.resources[6], sp, (byte) 123);
			    } else
				Minimap.drawIcon(x, y, dotX, dotY, LoadTask.resources[2], sp, (byte) 127);
			}
		    }
		}
		if (0 != client.hintArrowType) {
		    // The hint marker is drawn only while cycle % 20 is below 10, so it shows for 10
		    // cycles and hides for 10.
		    if (client.cycle % 20 < 10) {
			// Type 1 takes its target from client.players through hintArrowNpc, and type 10 takes
			// it from client.entities through hintArrowPlayer; each index is bounds-checked before
			// use.
			if (1 == client.hintArrowType && client.hintArrowNpc >= 0 && client.hintArrowNpc < client.players.length) {
			    Player npc = client.players[client.hintArrowNpc];
			    if (npc != null) {
				int markerX = npc.sceneX / 32 - RequestHeaders.sharedList.sceneX / 32;
				int markerY = npc.sceneY / 32 - RequestHeaders.sharedList.sceneY / 32;
				SpriteCount.drawMarker(x, y, markerX, markerY, NameComparator.resources[1], sp, -301110153);
			    }
			}
			if (client.hintArrowType == 2) {
			    // Type 2 points at a tile: the hint tile minus the base (TextField.counter,
			    // client.baseY) is scaled by 4, offset by 2, and made relative to the local actor.
			    int markerX = 2 + client.hintArrowX * 4 - TextField.counter * 4 - RequestHeaders.sharedList.sceneX / 32;
			    int markerY = 2 + client.hintArrowY * 4 - client.baseY * 4 - RequestHeaders.sharedList.sceneY / 32;
			    SpriteCount.drawMarker(x, y, markerX, markerY, NameComparator.resources[1], sp, -2078813902);
			}
			if (10 == client.hintArrowType && client.hintArrowPlayer >= 0 && client.hintArrowPlayer < client.entities.length) {
			    Entity npc = client.entities[client.hintArrowPlayer];
			    if (null != npc) {
				int markerX = npc.sceneX / 32 - RequestHeaders.sharedList.sceneX / 32;
				int markerY = npc.sceneY / 32 - RequestHeaders.sharedList.sceneY / 32;
				SpriteCount.drawMarker(x, y, markerX, markerY, NameComparator.resources[1], sp, -313001620);
			    }
			}
		    }
		}
		// A destinationX of 0 means no flag, so a destination in column 0 is never drawn.
		if (0 != client.destinationX) {
		    int flagX = 2 + client.destinationX * 4 - RequestHeaders.sharedList.sceneX / 32;
		    int flagY = client.destinationY * 4 + 2 - RequestHeaders.sharedList.sceneY / 32;
		    Minimap.drawIcon(x, y, flagX, flagY, NameComparator.resources[0], sp, (byte) 123);
		}
		if (!RequestHeaders.sharedList.hidden) {
		    // A 3 by 3 square is centred on the middle of the mask, marking the local actor unless
		    // it is hidden.
		    int centerDotX = x + sp.offset / 2 - 1;
		    int centerDotY = y + sp.size / 2 - 1;
		    Draw2D.fillRect(centerDotX, centerDotY, 3, 3, 16777215);
		}
	    }
	    // Set in both branches, so the component is marked for redraw whenever a mask was found.
	    client.widgetDirty[componentIndex] = true;
    }

    static Sprite[] sharedArray;

    /**
     * Handles opcodes 2800 to 2802 on the interface component found from a popped int, returning 1
     * when handled and 2 otherwise. The component int is popped before the opcode is checked, so
     * an unhandled opcode still takes one value off the stack.
     */
    static int executeScript(int opcode, ScriptContext ctx, boolean unusedFlag, byte by) {
        ScriptState ms = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) -60);
        if (opcode == 2800) {
            // Pushes bits extracted from the component's flags.
            ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = PlayerSyncUtil.extractBits(Names.getFlags(ms, -539345104), (byte) 123);
            return 1;
        }
        if (opcode == 2801) {
            // The script passes a 1-based option index, which becomes 0-based here. A missing
            // options array, an out-of-range index or a null entry all push an empty string
            // instead, so script 1 yields options[0] and script 0 yields "".
            int i = ScriptStack.intStack[--Frame2.intStackSize];
            i--;
            if (null != ms.options && i >= 0 && i < ms.options.length && ms.options[i] != null) {
                ScriptStack.stringStack[++StackCounter.stringStackSize - 1] = ms.options[i];
            } else {
                ScriptStack.stringStack[++StackCounter.stringStackSize - 1] = "";
            }
            return 1;
        }
        if (opcode == 2802) {
            // A null altText pushes an empty string, so the script always receives exactly one
            // string.
            if (ms.altText == null) {
                ScriptStack.stringStack[++StackCounter.stringStackSize - 1] = "";
            } else {
                ScriptRuntime.stringStack[++ScriptRuntime.stringStackSize - 1] = ms.altText;
            }
            return 1;
        }
        return 2;
    }

    /**
     * Counts how many names from three fixed lists are ready in the archives: the first list is
     * checked in firstArchive, and the other two in secondArchive. A name from the optional list
     * counts only if secondArchive has a group for it (getGroupId not -1). The result ranges from
     * 0 to the total length of the three lists.
     */
    static int countMatches(CacheArchive firstArchive, CacheArchive secondArchive, int i) {
        int matches = 0;
        String[] names = ByteConstants.firstArchiveNames;
        for (int index = 0; index < names.length; index++) {
            if (firstArchive.isFileReadyByName(names[index], "", (byte) -59)) {
                matches++;
            }
        }
        names = ByteConstants.secondArchiveNames;
        for (int index = 0; index < names.length; index++) {
            if (secondArchive.isFileReadyByName(names[index], "", (byte) -118)) {
                matches++;
            }
        }
        names = ByteConstants.optionalNames;
        for (int index = 0; index < names.length; index++) {
            String name = names[index];
            if (-1 != secondArchive.getGroupId(name, (byte) 1) && secondArchive.isFileReadyByName(name, "", (byte) -99)) {
                matches++;
            }
        }
        return matches;
    }

    static void queueResponse(int id, byte[] data, CacheSource source, int i) {
        // Builds a type-0 request carrying the key, data and source.
        QueueRequest item = new QueueRequest();
        item.type = 0;
        item.key = id;
        item.data = data;
        item.source = source;
        // Adding inside a lock on the queue object keeps the add atomic for any code that
        // synchronizes on the same object. TimerUtil.ensureTimerThread is then called after the
        // item is in place.
        synchronized (WorkQueue.queue) {
            WorkQueue.queue.add(item);
        }
        TimerUtil.ensureTimerThread(1844004108);
    }

    /**
     * Draws the full world-selection screen: header, sortable column arrows, a grid of world
     * buttons with a scrollable column range, and a tooltip for the hovered world. It also resets
     * and sets ByteConstants.hovered and ByteConstants.maxScroll as a side effect of drawing.
     */
    static void drawSelectionPanel(ClippedSprite boldFont, ClippedSprite smallFont, int i) {
        // Each sprite set is loaded on first use only; if a load returns null, the next call tries
        // again, and the parts that need it are skipped until then.
        if (null == ActionButton.sprites) {
            CacheArchive archive = ServerConstants.sharedSource;
            int group = archive.getGroupId("sl_back", (byte) 1);
            int file = archive.getFileIdIn(group, "", 799363796);
            ActionButton.sprites = Bounds.loadSprites(archive, group, file, -1648992762);
        }
        if (null == WidgetComponent.flagSprites)
            WidgetComponent.flagSprites = Effect.loadModels(ServerConstants.sharedSource, "sl_flags", "", -46072999);
        if (null == ScriptHost.arrowSprites)
            ScriptHost.arrowSprites = Effect.loadModels(ServerConstants.sharedSource, "sl_arrows", "", -623039225);
        if (null == WidgetHelper.starSprites)
            WidgetHelper.starSprites = Effect.loadModels(ServerConstants.sharedSource, "sl_stars", "", 480613976);
        if (null == Source.leftArrow)
            Source.leftArrow = SpriteLoader.loadSprite(ServerConstants.sharedSource, "leftarrow", "", 749635841);
        if (null == ScriptWidgetLoader.rightArrow)
            ScriptWidgetLoader.rightArrow = SpriteLoader.loadSprite(ServerConstants.sharedSource, "rightarrow", "", 749635841);
        Draw2D.fillRect(ResourceLoader.paddingX, 23, 765, 480, 0);
        Draw2D.fillGradient(ResourceLoader.paddingX, 0, 125, 23, 12425273, 9135624);
        Draw2D.fillGradient(125 + ResourceLoader.paddingX, 0, 640, 23, 5197647, 2697513);
        boldFont.drawCentered(Strings.title, ResourceLoader.paddingX + 62, 15, 0, -1);
        if (null != WidgetHelper.starSprites) {
            WidgetHelper.starSprites[1].draw(ResourceLoader.paddingX + 140, 1);
            smallFont.draw(Strings.starLabelTop, ResourceLoader.paddingX + 152, 10, 16777215, -1);
            WidgetHelper.starSprites[0].draw(ResourceLoader.paddingX + 140, 12);
            smallFont.draw(Strings.starLabelBottom, ResourceLoader.paddingX + 152, 21, 16777215, -1);
        }
        if (null != ScriptHost.arrowSprites) {
            int x = ResourceLoader.paddingX + 280;
            // There are four sort columns, keyed by slotIds[0] from 0 to 3. For the active column,
            // slotValues[0] of 0 swaps in the highlighted arrow sprite 2 and a value of 1 swaps in
            // sprite 3; otherwise the plain sprites 0 and 1 are drawn.
            if (0 == ErrorReporter.slotIds[0] && 0 == ErrorReporter.slotValues[0])
                ScriptHost.arrowSprites[2].draw(x, 4);
            else
                ScriptHost.arrowSprites[0].draw(x, 4);
            if (0 == ErrorReporter.slotIds[0] && 1 == ErrorReporter.slotValues[0])
                ScriptHost.arrowSprites[3].draw(x + 15, 4);
            else
                ScriptHost.arrowSprites[1].draw(x + 15, 4);
            boldFont.draw(Strings.worldColumn, x + 32, 17, 16777215, -1);
            x = ResourceLoader.paddingX + 390;
            if (1 == ErrorReporter.slotIds[0] && ErrorReporter.slotValues[0] == 0)
                ScriptHost.arrowSprites[2].draw(x, 4);
            else
                ScriptHost.arrowSprites[0].draw(x, 4);
            if (ErrorReporter.slotIds[0] == 1 && ErrorReporter.slotValues[0] == 1)
                ScriptHost.arrowSprites[3].draw(x + 15, 4);
            else
                ScriptHost.arrowSprites[1].draw(x + 15, 4);
            boldFont.draw(Strings.playersColumn, x + 32, 17, 16777215, -1);
            x = 500 + ResourceLoader.paddingX;
            if (ErrorReporter.slotIds[0] == 2 && 0 == ErrorReporter.slotValues[0])
                ScriptHost.arrowSprites[2].draw(x, 4);
            else
                ScriptHost.arrowSprites[0].draw(x, 4);
            if (ErrorReporter.slotIds[0] == 2 && 1 == ErrorReporter.slotValues[0])
                ScriptHost.arrowSprites[3].draw(x + 15, 4);
            else
                ScriptHost.arrowSprites[1].draw(x + 15, 4);
            boldFont.draw(Strings.locationColumn, x + 32, 17, 16777215, -1);
            x = ResourceLoader.paddingX + 610;
            if (3 == ErrorReporter.slotIds[0] && ErrorReporter.slotValues[0] == 0)
                ScriptHost.arrowSprites[2].draw(x, 4);
            else
                ScriptHost.arrowSprites[0].draw(x, 4);
            if (3 == ErrorReporter.slotIds[0] && ErrorReporter.slotValues[0] == 1)
                ScriptHost.arrowSprites[3].draw(x + 15, 4);
            else
                ScriptHost.arrowSprites[1].draw(x + 15, 4);
            boldFont.draw(Strings.typeColumn, x + 32, 17, 16777215, -1);
        }
        Draw2D.fillRect(ResourceLoader.paddingX + 708, 4, 50, 16, 0);
        smallFont.drawCentered(Strings.cancelLabel, 25 + (708 + ResourceLoader.paddingX), 16, 16777215, -1);
        // Reset on each frame, so the value stays -1 unless a button is under the mouse during
        // this frame.
        ByteConstants.hovered = -1;
        if (null != ActionButton.sprites) {
            int buttonWidth = 88;
            int buttonHeight = 19;
            // With 88 by 19 buttons, the start is 7 columns (765 / 89 - 1) and 24 rows (480 / 20).
            int maxCols = 765 / (buttonWidth + 1) - 1;
            int maxRows = 480 / (buttonHeight + 1);
            int cols;
            int rows;
            // shrink the grid until it no longer has spare rows or columns
            do {
                // Each pass drops a column or a row whenever the worlds still fit without it, and
                // stops once a full pass changes nothing. For 50 worlds this goes (7,24) to (6,22)
                // to (5,20) to (4,18) to (3,17), which is stable because 2 by 17 and 3 by 16 are
                // both under 50.
                cols = maxCols;
                rows = maxRows;
                if ((maxCols - 1) * maxRows >= ErrorReporter.count)
                    maxCols--;
                if ((maxRows - 1) * maxCols >= ErrorReporter.count)
                    maxRows--;
                if (maxCols * (maxRows - 1) >= ErrorReporter.count)
                    maxRows--;
            } while (rows != maxRows || cols != maxCols);
            // Gaps are spread evenly but capped at 5. For the 3 by 17 example, gapX would be 125
            // and gapY 8, so both become 5, giving startX 245 and startY 38.
            int gapX = (765 - buttonWidth * maxCols) / (maxCols + 1);
            if (gapX > 5)
                gapX = 5;
            int gapY = (480 - buttonHeight * maxRows) / (maxRows + 1);
            if (gapY > 5)
                gapY = 5;
            int startX = (765 - maxCols * buttonWidth - (maxCols - 1) * gapX) / 2;
            int startY = (480 - buttonHeight * maxRows - gapY * (maxRows - 1)) / 2;
            // The number of columns needed (count divided by rows, rounded up) minus the visible
            // columns. For 50 worlds in 17 rows that is 3 - 3 = 0, so there is no scrolling.
            ByteConstants.maxScroll = (maxRows + ErrorReporter.count - 1) / maxRows - maxCols;
            if (null != Source.leftArrow && ByteConstants.scroll > 0)
                Source.leftArrow.draw(8, TileType.counter / 2 - Source.leftArrow.height / 2);
            if (null != ScriptWidgetLoader.rightArrow && ByteConstants.scroll < ByteConstants.maxScroll)
                ScriptWidgetLoader.rightArrow.draw(GameApplet.width - ScriptWidgetLoader.rightArrow.width - 8,
                        TileType.counter / 2 - ScriptWidgetLoader.rightArrow.height / 2);
            int x = startX + ResourceLoader.paddingX;
            int y = startY + 23;
            int rowIndex = 0;
            int hoverIndex = -1;
            int column = ByteConstants.scroll;
            // Fills the grid column by column, starting at the first world of the scrolled-to
            // column. It stops when the worlds run out or when maxCols columns have been drawn.
            for (int absoluteIndex = maxRows * column; absoluteIndex < ErrorReporter.count && column - ByteConstants.scroll < maxCols; absoluteIndex++) {
                ErrorReporter widgetDef = ConfigParser.widgetDefs[absoluteIndex];
                boolean showId = true;
                String flagLabel = Integer.toString(widgetDef.population);
                // A population of -1 shows the offline label and one above 1980 shows the full
                // label; in both cases showId is false, so the button cannot be hovered.
                if (widgetDef.population == -1) {
                    flagLabel = Strings.offlineLabel;
                    showId = false;
                } else if (widgetDef.population > 1980) {
                    flagLabel = Strings.fullLabel;
                    showId = false;
                }
                int iconSprite = -1;
                int modelColor = 0;
                // The first matching world kind chooses a pair of sprite ids, and the members flag
                // picks one of the two; a PvP world also sets the number colour.
                if (widgetDef.isBeta(2035293626)) {
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_7.id;
                    else
                        iconSprite = WidgetType.TYPE_6.id;
                } else if (widgetDef.isPvp(-51668830)) {
                    modelColor = 16711680;
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_5.id;
                    else
                        iconSprite = WidgetType.TYPE_4.id;
                } else if (widgetDef.isBountyWorld((byte) 0)) {
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_9.id;
                    else
                        iconSprite = WidgetType.TYPE_8.id;
                } else if (widgetDef.isDeadman(-506019028)) {
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_3.id;
                    else
                        iconSprite = WidgetType.TYPE_2.id;
                } else if (widgetDef.isSeasonal(-513568052)) {
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_11.id;
                    else
                        iconSprite = WidgetType.TYPE_10.id;
                } else if (widgetDef.isSkillTotal((byte) -1)) {
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_13.id;
                    else
                        iconSprite = WidgetType.TYPE_12.id;
                }
                // Falls back to the basic members or non-members sprite when no kind matched, or
                // when the chosen id lies beyond the loaded sprite array.
                if (iconSprite == -1 || iconSprite >= ActionButton.sprites.length) {
                    if (widgetDef.isMembers(1502767212))
                        iconSprite = WidgetType.TYPE_1.id;
                    else
                        iconSprite = WidgetType.TYPE_0.id;
                }
                if (UidCounter.mouseX >= x && UidCounter.mouseY >= y && UidCounter.mouseX < buttonWidth + x && UidCounter.mouseY < y + buttonHeight && showId) {
                    ByteConstants.hovered = absoluteIndex;
                    hoverIndex = absoluteIndex;
                    ActionButton.sprites[iconSprite].drawBlended(x, y, 128, 16777215);
                } else {
                    ActionButton.sprites[iconSprite].drawOpaque(x, y);
                }
                if (null != WidgetComponent.flagSprites) {
                    // Flag sprites for members worlds start 8 entries after the others, so
                    // location 2 uses index 10 on a members world.
                    int flagIndex = (widgetDef.isMembers(1502767212) ? 8 : 0) + widgetDef.location;
                    WidgetComponent.flagSprites[flagIndex].draw(x + 29, y);
                }
                boldFont.drawCentered(Integer.toString(widgetDef.id), x + 15, 5 + y + buttonHeight / 2, modelColor, -1);
                smallFont.drawCentered(flagLabel, x + 60, 5 + (y + buttonHeight / 2), 268435455, -1);
                y += buttonHeight + gapY;
                rowIndex++;
                // After maxRows buttons, drawing moves to the top of the next column.
                if (rowIndex >= maxRows) {
                    rowIndex = 0;
                    y = startY + 23;
                    x += gapX + buttonWidth;
                    column++;
                }
            }
            if (hoverIndex != -1) {
                int labelWidth = smallFont.stringWidth(ConfigParser.widgetDefs[ByteConstants.hovered].activity) + 6;
                int labelHeight = smallFont.ascent + 8;
                // Despite its name, labelX is the tooltip's vertical position: it sits 25 pixels
                // below the cursor, and moves above the cursor when its bottom would pass 480.
                int labelX = 25 + UidCounter.mouseY;
                if (labelX + labelHeight > 480)
                    labelX = UidCounter.mouseY - 25 - labelHeight;
                Draw2D.fillRect(UidCounter.mouseX - labelWidth / 2, labelX, labelWidth, labelHeight, 16777120);
                Draw2D.drawRect(UidCounter.mouseX - labelWidth / 2, labelX, labelWidth, labelHeight, 0);
                smallFont.drawCentered(ConfigParser.widgetDefs[ByteConstants.hovered].activity, UidCounter.mouseX,
		    labelX + smallFont.ascent + 4, 0, -1);
            }
        }
        // Copies the finished panel surface to the screen at (0, 0).
        WidgetHelper.surface.draw(0, 0, (byte) 1);
    }
}
