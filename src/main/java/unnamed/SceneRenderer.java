/*
 * Draws everything stacked above one mob in the 3D view, stops audio once, and lays out child
 * components of a parent. drawEntity builds the overlays from the mob's head upward: queued
 * overhead text, bars from mob.nodes, player names, skull and prayer icons or NPC icons, hint
 * arrows, then up to four timed target slots. A running offsetY holds how much height is already
 * used, so each later item sits above the earlier ones. Screen positions come from client.screenX
 * and client.screenY, read after each HudUtil.markTarget call. Most items are drawn only while
 * screenX is above -1. Bar drawing narrows the Draw2D clip and restores it to the viewport
 * rectangle afterwards.
 */
package unnamed;

public class SceneRenderer {

    public int cameraX;
    public int cameraY;
    public char keyChar;

    SceneRenderer() {
        this.cameraX = 0;
        this.cameraY = 0;
    }

    /**
     * Acts only while CacheWriter.active is set and clears it at the end, so a second call
     * does nothing. The reason argument is not read.
     */
    static final void stopAllAudio(byte reason) {
        if (CacheWriter.active) {
            // The sink is optional; Packet.reset and the clearing of the flag still happen when it
            // is null.
            if (PathBuffers.sink != null) {
                PathBuffers.sink.stop(-1605517414);
            }
            Packet.reset((byte) 1);
            CacheWriter.active = false;
        }
    }

    /**
     * Draws nothing when mob is null or has no model. index selects player or NPC handling as in
     * the comment below. viewX, viewY, viewWidth and viewHeight describe the viewport: screen
     * positions are offset by viewX and viewY, and the clip is reset to that rectangle after each
     * sprite bar. The method also moves client.screenX and client.screenY while laying out target
     * slots.
     */
    static final void drawEntity(Mob mob, int index, int viewX, int viewY, int viewWidth, int viewHeight, int dummy) {
        if (mob != null && mob.hasModel(-1020821463)) {
            // For Player instances the definition is resolved through its transforms first. If
            // that yields null, the method returns before drawing anything at all.
            if (mob instanceof Player) {
                ActorDefinition definition = ((Player) mob).definition;
                if (null != definition.transforms) {
                    definition = definition.transform(-1447312355);
                }

                if (null == definition) {
                    return;
                }
            }

            int playerCount = GroupDecoder.index;
            int[] playerIds = GroupDecoder.ids;
            // Indices below GroupDecoder.index are players. Higher indices are NPCs, found at
            // client.playerIndices[index - playerCount].
            boolean isPlayer = index < playerCount;
            // offsetY is subtracted from screenY, so each increase moves later items higher.
            // Starting at -2 lets the check after the bars tell whether anything was stacked.
            int offsetY = -2;

            // overhead chat text is queued here and drawn later
            if (mob.overheadText != null && (!isPlayer || !mob.overheadSuppressed && (4 == client.chatFilterMode
                    || !mob.skinEnabled && (0 == client.chatFilterMode || (3 == client.chatFilterMode || 1 == client.chatFilterMode && ((Entity) mob).isFriend((byte) -85)))))) {
                HudUtil.markTarget(mob, mob.modelHeight, -19548989);
                // Entries beyond overheadLimit are dropped for this frame. Half the text width is
                // stored so the later drawing can centre it on screenX. Only a queued entry
                // reserves its 12 pixels.
                if (client.screenX > -1 && client.overheadCount < client.overheadLimit) {
                    client.overheadHalfWidths[client.overheadCount] = HeaderSpriteHolder.headerSprite.stringWidth(mob.overheadText) / 2;
                    client.overheadHeights[client.overheadCount] = HeaderSpriteHolder.headerSprite.ascent;
                    client.overheadX[client.overheadCount] = client.screenX;
                    client.overheadY[client.overheadCount] = client.screenY - offsetY;
                    client.overheadColors[client.overheadCount] = mob.deathCycle;
                    client.overheadEffects[client.overheadCount] = mob.tintSpeed;
                    client.overheadCycles[client.overheadCount] = mob.animStep;
                    client.overheadTexts[client.overheadCount] = mob.overheadText;
                    client.overheadCount++;
                    offsetY += 12;
                }
            }

            if (!mob.nodes.isEmpty()) {
                HudUtil.markTarget(mob, 15 + mob.modelHeight, -1052394382);

                // Each node is a bar list; findEntry picks its update for the current cycle. A
                // list with no such update that also reports empty is unlinked, so it is not
                // visited again.
                for (MenuEntryList bar = (MenuEntryList) mob.nodes.takeFirst(); null != bar; bar = (MenuEntryList) mob.nodes.nextNode()) {
                    ListNode update = bar.findEntry(client.cycle, 1621839790);
                    if (update != null) {
                        Key2 barType = bar.owner;
                        Sprite backSprite = barType.getBackSprite(-1607255134);
                        Sprite frontSprite = barType.getFrontSprite(-350000117);
                        int padding = 0;
                        int barWidth;
                        // With both sprites the bar width is the front sprite width minus padding
                        // on both sides. Padding is used only when twice its value is below that
                        // width. For a 40-wide front and padding 3, barWidth is 34; for padding
                        // 25, 50 is not below 40, so padding stays 0 and barWidth is 40. Without
                        // sprites barType.width is used directly.
                        if (null != backSprite && frontSprite != null) {
                            if (barType.padding * 2 < frontSprite.width) {
                                padding = barType.padding;
                            }

                            barWidth = frontSprite.width - padding * 2;
                        } else {
                            barWidth = barType.width;
                        }

                        int alpha = 255;
                        int barState = -1;
                        // fillWidth scales update.end from barType.width units to pixels. For
                        // barWidth 34, end 15 and width 30, fillWidth is 34 * 15 / 30 = 17.
                        int elapsed = client.cycle - update.key;
                        int fillWidth = barWidth * update.end / barType.width;
                        int currentWidth;
                        // While the update's transition length has not passed, elapsed is rounded
                        // down to a multiple of barType.step, so the bar moves in jumps. For step
                        // 5, elapsed 12, start 30, width 30, barWidth 34, fillWidth 17 and length
                        // 20: stepped is 10, startWidth 34 and currentWidth 34 + (-17 * 10) / 20 =
                        // 34 - 8 = 26.
                        if (update.length > elapsed) {
                            // animate from the previous fill towards the new one in steps
                            int steppedElapsed = 0 == barType.step ? 0 : elapsed / barType.step * barType.step;
                            int startWidth = update.start * barWidth / barType.width;
                            currentWidth = startWidth + (fillWidth - startWidth) * steppedElapsed / update.length;
                        } else {
                            currentWidth = fillWidth;
                            // After the transition, remaining counts down over barType.lifetime.
                            // Alpha is remaining * 256 / (lifetime - fadeTime), so it drops below
                            // 255 only near the end. For lifetime 100 and fadeTime 60 the divisor
                            // is 40: remaining 60 gives 384, drawn opaque, and remaining 20 gives
                            // 128.
                            int remaining = barType.lifetime + update.length - elapsed;
                            if (barType.fadeTime >= 0) {
                                alpha = (remaining << 8) / (barType.lifetime - barType.fadeTime);
                            }
                        }

                        // Any non-zero value keeps at least one visible pixel of fill.
                        if (update.end > 0 && currentWidth < 1) {
                            currentWidth = 1;
                        }

                        if (null != backSprite && frontSprite != null) {
                            int clipWidth;
                            // A full bar includes both paddings so the front sprite shows its
                            // right edge too; a partial one shows the left padding plus the fill.
                            if (barWidth == currentWidth) {
                                clipWidth = currentWidth + padding * 2;
                            } else {
                                clipWidth = currentWidth + padding;
                            }

                            int spriteHeight = backSprite.height;
                            // offsetY is raised by the sprite height before barY is computed, so
                            // the bar's bottom edge sits on top of the items already stacked. The
                            // bar is centred on screenX by subtracting half its width.
                            offsetY += spriteHeight;
                            int barX = viewX + client.screenX - (barWidth >> 1);
                            int barY = viewY + client.screenY - offsetY;
                            int drawX = barX - padding;
                            // Only alpha from 0 to 254 takes the blended path; any other value
                            // draws opaque. In both paths the back sprite is drawn whole, then the
                            // clip is narrowed to clipWidth so the front sprite appears only over
                            // the filled part.
                            if (alpha >= 0 && alpha < 255) {
                                backSprite.drawAlpha(drawX, barY, alpha);
                                Draw2D.clipTo(drawX, barY, clipWidth + drawX, spriteHeight + barY);
                                frontSprite.drawAlpha(drawX, barY, alpha);
                            } else {
                                backSprite.draw(drawX, barY);
                                Draw2D.clipTo(drawX, barY, clipWidth + drawX, barY + spriteHeight);
                                frontSprite.draw(drawX, barY);
                            }

                            // Restores the viewport clip; without it every later draw in this
                            // method would stay cut to the last bar's fill rectangle.
                            Draw2D.setClip(viewX, viewY, viewWidth + viewX, viewY + viewHeight);
                            offsetY += 2;
                        } else {
                            // Without sprites the bar is two 5-pixel-high rectangles, one for the
                            // filled width and one for the rest, in two different colours. Unlike
                            // the sprite path, it is skipped when screenX is -1 or lower, but the
                            // 5 + 2 pixels are reserved either way.
                            offsetY += 5;
                            if (client.screenX > -1) {
                                int barX = client.screenX + viewX - (barWidth >> 1);
                                int barY = viewY + client.screenY - offsetY;
                                Draw2D.fillRect(barX, barY, currentWidth, 5, 65280);
                                Draw2D.fillRect(currentWidth + barX, barY, barWidth - currentWidth, 5, 16711680);
                            }

                            offsetY += 2;
                        }
                    } else if (bar.isEmpty(776562128)) {
                        bar.unlink();
                    }
                }
            }

            // If nothing was stacked, offsetY is still -2 and becomes 5, leaving a small gap above
            // the head for the items that follow.
            if (offsetY == -2) {
                offsetY += 7;
            }

            // Names are considered only for players whose lastSequence equals the current cycle.
            // playerNameFlags 0 hides every name. For the entity held in
            // RequestHeaders.sharedList, OwnNameFilter decides. For others, NameFilter.showAll,
            // bit 1 with a friend, or bit 2 with a clan member each make the name shown.
            if (isPlayer && mob.lastSequence == client.cycle) {
                Entity entity = (Entity) mob;
                boolean showName;
                if (0 == client.playerNameFlags) {
                    showName = false;
                } else if (RequestHeaders.sharedList != entity) {
                    boolean matched = NameFilter.showAll(-1425254255);
                    if (!matched) {
                        matched = (client.playerNameFlags & 1) != 0 && entity.isFriend((byte) -60);
                    }

                    boolean visible = matched;
                    if (!visible) {
                        visible = 0 != (client.playerNameFlags & 2) && entity.isInClan((short) -876246712);
                    }

                    showName = visible;
                } else {
                    showName = OwnNameFilter.isShown(-910910666);
                }

                if (showName) {
                    Entity named = (Entity) mob;
                    if (isPlayer) {
                        HudUtil.markTarget(mob, mob.modelHeight + 15, 94067113);
                        Sprite2 nameFont = (Sprite2) client.sprites.get(Key.sharedIndex);
                        // The name gets a 4-pixel gap below it and reserves 18 pixels above its
                        // baseline for the next item.
                        offsetY += 4;
                        nameFont.drawCentered(named.definition.getName((short) 5392), client.screenX + viewX, viewY + client.screenY - offsetY, 16777215, 0);
                        offsetY += 18;
                    }
                }
            }

            if (isPlayer) {
                Entity player = (Entity) mob;
                // A hidden player stops the method here, so its icons, hint arrow and target slots
                // are all skipped.
                if (player.hidden) {
                    return;
                }

                // Each icon reserves 25 pixels before it is drawn, so the prayer icon sits above
                // the skull icon when both are set. Both are shifted left by 12 from screenX.
                if (-1 != player.skullIcon || player.prayerIcon != -1) {
                    HudUtil.markTarget(mob, 15 + mob.modelHeight, -1365208391);
                    if (client.screenX > -1) {
                        if (-1 != player.skullIcon) {
                            offsetY += 25;
                            ObjectRegistry.sprites[player.skullIcon].draw(viewX + client.screenX - 12, viewY + client.screenY - offsetY);
                        }

                        if (-1 != player.prayerIcon) {
                            offsetY += 25;
                            SpriteStore.sprites[player.prayerIcon].draw(client.screenX + viewX - 12, viewY + client.screenY - offsetY);
                        }
                    }
                }

                // The player hint arrow needs type 10 and this player's id from GroupDecoder.ids.
                // It is raised by its own sprite height above the stack, but offsetY is not
                // advanced.
                if (index >= 0 && client.hintArrowType == 10 && client.hintArrowPlayer == playerIds[index]) {
                    HudUtil.markTarget(mob, 15 + mob.modelHeight, -932274842);
                    if (client.screenX > -1) {
                        int arrowOffsetY = offsetY + CacheWriter.sharedArray[1].height;
                        CacheWriter.sharedArray[1].draw(client.screenX + viewX - 12, client.screenY + viewY - arrowOffsetY);
                    }
                }
            } else {
                // Icon groups and indices are paired by slot and used only when both are
                // non-negative. The cache key puts the group above the low 8 bits; group 3 with
                // index 5 gives 3 << 8 | 5 = 773. On a miss the whole group is loaded, and the
                // icon is cached only when the index is inside it. NPC icons use a fixed height
                // above screenY rather than offsetY, so several icons share the same spot.
                Player npc = (Player) mob;
                int[] iconGroups = npc.getTriangles(1225308448);
                short[] iconIndices = npc.getVertices((short) 4096);
                if (null != iconIndices && null != iconGroups) {
                    for (int slot = 0; slot < iconIndices.length; slot++) {
                        if (iconIndices[slot] >= 0 && iconGroups[slot] >= 0) {
                            long key = (long) iconGroups[slot] << 8 | iconIndices[slot];
                            Sprite icon = (Sprite) client.iconCache.get(key);
                            if (icon == null) {
                                Sprite[] sprites = Bounds.loadSprites(ErrorReporter.spritesArchive, iconGroups[slot], 0, -1151105947);
                                if (null != sprites && iconIndices[slot] < sprites.length) {
                                    icon = sprites[iconIndices[slot]];
                                    client.iconCache.put(icon, key);
                                }
                            }

                            if (null != icon) {
                                HudUtil.markTarget(mob, 15 + mob.modelHeight, -552137194);
                                if (client.screenX > -1) {
                                    icon.draw(viewX + client.screenX - (icon.width >> 1), viewY - icon.height + client.screenY - 4);
                                }
                            }
                        }
                    }
                }

                // The NPC hint arrow needs type 1 and a matching NPC id. It blinks because cycle %
                // 20 < 10 holds for 10 cycles out of every 20, and it sits a fixed 28 pixels above
                // screenY.
                if (1 == client.hintArrowType && client.hintArrowNpc == client.playerIndices[index - playerCount] && client.cycle % 20 < 10) {
                    HudUtil.markTarget(mob, mob.modelHeight + 15, -1271885473);
                    if (client.screenX > -1) {
                        CacheWriter.sharedArray[0].draw(viewX + client.screenX - 12, client.screenY + viewY - 28);
                    }
                }
            }

            // Each of the four slots has an end cycle, a primary type id, a secondary id and two
            // values used to format the texts. A non-negative type id is skipped once its end
            // cycle has passed. A morph that resolves to null disables the slot by setting its
            // timer to -1. A negative type id with a negative timer is skipped.
            for (int slot = 0; slot < 4; slot++) {
                int endCycle = mob.targetTimers[slot];
                int typeId = mob.targetIds[slot];
                ObjectDefinition2 primary = null;
                int duration = 0;
                if (typeId >= 0) {
                    if (endCycle <= client.cycle) {
                        continue;
                    }

                    primary = ObjectDefinition2Loader.load(mob.targetIds[slot], (byte) 3);
                    duration = primary.brightness;
                    if (primary != null && null != primary.morphIds) {
                        primary = primary.getMorph((byte) -50);
                        if (primary == null) {
                            mob.targetTimers[slot] = -1;
                            continue;
                        }
                    }
                } else if (endCycle < 0) {
                    continue;
                }

                int secondaryId = mob.targetValues[slot];
                ObjectDefinition2 secondary = null;
                if (secondaryId >= 0) {
                    secondary = ObjectDefinition2Loader.load(secondaryId, (byte) 7);
                    if (null != secondary && null != secondary.morphIds) {
                        secondary = secondary.getMorph((byte) -65);
                    }
                }

                // A slot is drawn only during the last duration cycles before its end. For
                // endCycle 150 and duration 30 it shows from cycle 120 to 149. With no primary
                // definition the timer is cleared instead.
                if (endCycle - duration <= client.cycle) {
                    if (primary == null) {
                        mob.targetTimers[slot] = -1;
                    } else {
                        HudUtil.markTarget(mob, mob.modelHeight / 2, -350490185);
                        if (client.screenX > -1) {
                            int spacing = 2;
                            // each slot is shifted around the mob's centre
                            if (slot == 1) {
                                // These shifts change the shared client.screenX and screenY
                                // directly. HudUtil.markTarget is called again at the top of each
                                // slot before they are read.
                                client.screenY -= 20;
                            }

                            if (slot == 2) {
                                client.screenX -= 15;
                                client.screenY -= 10;
                            }

                            if (slot == 3) {
                                client.screenX += 15;
                                client.screenY -= 10;
                            }

                            int iconWidth = 0;
                            int middleWidth = 0;
                            int leftWidth = 0;
                            int rightWidth = 0;
                            int iconOffsetX = 0;
                            int middleOffsetX = 0;
                            int leftOffsetX = 0;
                            int rightOffsetX = 0;
                            Sprite secondaryIcon = null;
                            Sprite secondaryMiddle = null;
                            Sprite secondaryLeft = null;
                            Sprite secondaryRight = null;
                            int secondaryIconWidth = 0;
                            int secondaryMiddleWidth = 0;
                            int secondaryLeftWidth = 0;
                            int secondaryRightWidth = 0;
                            int secondaryIconOffsetX = 0;
                            int secondaryMiddleOffsetX = 0;
                            int secondaryLeftOffsetX = 0;
                            int secondaryRightOffsetX = 0;
                            int maxHeight = 0;
                            // Up to four optional sprites per definition are gathered: an icon, a
                            // middle tile and two end pieces. maxHeight keeps the tallest across
                            // both definitions, and a missing sprite adds zero width.
                            Sprite icon = primary.getModel2(1965935121);
                            if (icon != null) {
                                iconWidth = icon.width;
                                int height = icon.height;
                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                iconOffsetX = icon.offsetX;
                            }

                            Sprite middle = primary.getModel3(-28423300);
                            if (middle != null) {
                                middleWidth = middle.width;
                                int height = middle.height;
                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                middleOffsetX = middle.offsetX;
                            }

                            Sprite left = primary.getModel4((short) -13683);
                            if (left != null) {
                                leftWidth = left.width;
                                int height = left.height;
                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                leftOffsetX = left.offsetX;
                            }

                            Sprite right = primary.getModel1(1628743674);
                            if (right != null) {
                                rightWidth = right.width;
                                int height = right.height;
                                if (height > maxHeight) {
                                    maxHeight = height;
                                }

                                rightOffsetX = right.offsetX;
                            }

                            if (null != secondary) {
                                secondaryIcon = secondary.getModel2(-1059695253);
                                if (secondaryIcon != null) {
                                    secondaryIconWidth = secondaryIcon.width;
                                    int height = secondaryIcon.height;
                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondaryIconOffsetX = secondaryIcon.offsetX;
                                }

                                secondaryMiddle = secondary.getModel3(-1461573796);
                                if (secondaryMiddle != null) {
                                    secondaryMiddleWidth = secondaryMiddle.width;
                                    int height = secondaryMiddle.height;
                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondaryMiddleOffsetX = secondaryMiddle.offsetX;
                                }

                                secondaryLeft = secondary.getModel4((short) -13768);
                                if (secondaryLeft != null) {
                                    secondaryLeftWidth = secondaryLeft.width;
                                    int height = secondaryLeft.height;
                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondaryLeftOffsetX = secondaryLeft.offsetX;
                                }

                                secondaryRight = secondary.getModel1(1955632737);
                                if (secondaryRight != null) {
                                    secondaryRightWidth = secondaryRight.width;
                                    int height = secondaryRight.height;
                                    if (height > maxHeight) {
                                        maxHeight = height;
                                    }

                                    secondaryRightOffsetX = secondaryRight.offsetX;
                                }
                            }

                            // A definition without its own font falls back to
                            // NodeChecker.hitSprite, and so does a missing secondary.
                            ClippedSprite primaryFont = primary.getSprite((short) -3862);
                            if (null == primaryFont) {
                                primaryFont = NodeChecker.hitSprite;
                            }

                            ClippedSprite secondaryFont;
                            if (null != secondary) {
                                secondaryFont = secondary.getSprite((short) 16910);
                                if (null == secondaryFont) {
                                    secondaryFont = NodeChecker.hitSprite;
                                }
                            } else {
                                secondaryFont = NodeChecker.hitSprite;
                            }

                            String secondaryText = null;
                            int secondaryTextWidth = 0;
                            String primaryText = primary.getFormattedName(mob.targetPriorities[slot], -690048949);
                            int primaryTextWidth = primaryFont.stringWidth(primaryText);
                            if (null != secondary) {
                                secondaryText = secondary.getFormattedName(mob.targetFlags[slot], -690048949);
                                secondaryTextWidth = secondaryFont.stringWidth(secondaryText);
                            }

                            int primaryRepeats = 0;
                            int secondaryRepeats = 0;
                            // The middle tile is repeated to cover the text: text width / tile
                            // width + 1. For text 50 and tile 16 that is 4 tiles, 64 pixels. With
                            // no end pieces a single tile is drawn whatever the text width.
                            if (middleWidth > 0) {
                                if (null == left && right == null) {
                                    primaryRepeats = 1;
                                } else {
                                    primaryRepeats = primaryTextWidth / middleWidth + 1;
                                }
                            }

                            if (null != secondary && secondaryMiddleWidth > 0) {
                                if (null == secondaryLeft && secondaryRight == null) {
                                    secondaryRepeats = 1;
                                } else {
                                    secondaryRepeats = secondaryTextWidth / secondaryMiddleWidth + 1;
                                }
                            }

                            // lay out the pieces left to right
                            int cursor = 0;
                            int iconX = cursor;
                            if (iconWidth > 0) {
                                cursor += iconWidth;
                            }

                            // A 2-pixel gap follows the icon position even when there is no icon.
                            cursor += 2;
                            int leftX = cursor;
                            if (leftWidth > 0) {
                                cursor += leftWidth;
                            }

                            int middleX = cursor;
                            int textX = cursor;
                            int totalWidth;
                            if (middleWidth > 0) {
                                int middleSpan = primaryRepeats * middleWidth;
                                totalWidth = cursor + middleSpan;
                                // Text is centred in the tiled span; for a span of 64 and text of
                                // 50, textX is 7 past the span start. Without a middle tile the
                                // text itself takes its own width.
                                textX += (middleSpan - primaryTextWidth) / 2;
                            } else {
                                totalWidth = cursor + primaryTextWidth;
                            }

                            int rightX = totalWidth;
                            if (rightWidth > 0) {
                                totalWidth += rightWidth;
                            }

                            int secondaryIconX = 0;
                            int secondaryLeftX = 0;
                            int secondaryMiddleX = 0;
                            int secondaryRightX = 0;
                            int secondaryTextX = 0;
                            if (secondary != null) {
                                // The secondary group is appended after the primary one with the
                                // same layout rules and 2-pixel gaps before its icon and before
                                // its left piece.
                                totalWidth += 2;
                                secondaryIconX = totalWidth;
                                if (secondaryIconWidth > 0) {
                                    totalWidth += secondaryIconWidth;
                                }

                                totalWidth += 2;
                                secondaryLeftX = totalWidth;
                                if (secondaryLeftWidth > 0) {
                                    totalWidth += secondaryLeftWidth;
                                }

                                secondaryMiddleX = totalWidth;
                                secondaryTextX = totalWidth;
                                if (secondaryMiddleWidth > 0) {
                                    int secondarySpan = secondaryMiddleWidth * secondaryRepeats;
                                    totalWidth += secondarySpan;
                                    secondaryTextX += (secondarySpan - secondaryTextWidth) / 2;
                                } else {
                                    totalWidth += secondaryTextWidth;
                                }

                                secondaryRightX = totalWidth;
                                if (secondaryRightWidth > 0) {
                                    totalWidth += secondaryRightWidth;
                                }
                            }

                            // The drift interpolates between no offset and the definition's
                            // offsets as remaining falls from brightness to 0. For offsetX 20,
                            // brightness 30 and remaining 15, driftX is 20 - 15 * 20 / 30 = 10.
                            // The whole row is centred on screenX using totalWidth >> 1 and placed
                            // 12 above screenY.
                            int remaining = mob.targetTimers[slot] - client.cycle;
                            int driftX = primary.offsetX - remaining * primary.offsetX / primary.brightness;
                            int driftY = -primary.offsetY + remaining * primary.offsetY / primary.brightness;
                            int drawX = driftX + (viewX + client.screenX - (totalWidth >> 1));
                            int drawY = driftY + (viewY + client.screenY - 12);
                            int top = drawY;
                            int bottom = drawY + maxHeight;
                            // Text baselines sit 15 below the sprite top plus each definition's
                            // offsetZ.
                            int primaryTextY = primary.offsetZ + (drawY + 15);
                            int primaryTextTop = primaryTextY - primaryFont.ascent;
                            int primaryTextBottom = primaryTextY + primaryFont.maxDescent;
                            if (primaryTextTop < top) {
                                top = primaryTextTop;
                            }

                            if (primaryTextBottom > bottom) {
                                bottom = primaryTextBottom;
                            }

                            int secondaryTextY = 0;
                            if (secondary != null) {
                                secondaryTextY = drawY + 15 + secondary.offsetZ;
                                int secondaryTextTop = secondaryTextY - secondaryFont.ascent;
                                int secondaryTextBottom = secondaryFont.maxDescent + secondaryTextY;
                                if (secondaryTextTop < top) {
                                    top = secondaryTextTop;
                                }

                                if (secondaryTextBottom > bottom) {
                                    bottom = secondaryTextBottom;
                                }
                            }

                            // The fade uses the same formula as the bars, with animationId as the
                            // point where fading starts. For brightness 30 and animationId 10 the
                            // divisor is 20, so remaining 10 gives alpha 128.
                            int alpha = 255;
                            if (primary.animationId >= 0) {
                                alpha = (remaining << 8) / (primary.brightness - primary.animationId);
                            }

                            if (alpha >= 0 && alpha < 255) {
                                if (null != icon) {
                                    icon.drawAlpha(drawX + iconX - iconOffsetX, drawY, alpha);
                                }

                                if (null != left) {
                                    left.drawAlpha(leftX + drawX - leftOffsetX, drawY, alpha);
                                }

                                if (middle != null) {
                                    for (int repeat = 0; repeat < primaryRepeats; repeat++) {
                                        middle.drawAlpha(drawX + middleX - middleOffsetX + middleWidth * repeat, drawY, alpha);
                                    }
                                }

                                if (null != right) {
                                    right.drawAlpha(rightX + drawX - rightOffsetX, drawY, alpha);
                                }

                                primaryFont.drawAlpha(primaryText, drawX + textX, primaryTextY, primary.color, 0, alpha);
                                if (secondary != null) {
                                    if (secondaryIcon != null) {
                                        secondaryIcon.drawAlpha(secondaryIconX + drawX - secondaryIconOffsetX, drawY, alpha);
                                    }

                                    if (null != secondaryLeft) {
                                        secondaryLeft.drawAlpha(secondaryLeftX + drawX - secondaryLeftOffsetX, drawY, alpha);
                                    }

                                    if (secondaryMiddle != null) {
                                        for (int repeat = 0; repeat < secondaryRepeats; repeat++) {
                                            secondaryMiddle.drawAlpha(repeat * secondaryMiddleWidth + (drawX + secondaryMiddleX - secondaryMiddleOffsetX), drawY, alpha);
                                        }
                                    }

                                    if (secondaryRight != null) {
                                        secondaryRight.drawAlpha(secondaryRightX + drawX - secondaryRightOffsetX, drawY, alpha);
                                    }

                                    secondaryFont.drawAlpha(secondaryText, drawX + secondaryTextX, secondaryTextY, secondary.color, 0, alpha);
                                }
                            } else {
                                // The opaque path draws the same pieces at the same positions as
                                // the blended one above.
                                if (null != icon) {
                                    icon.draw(iconX + drawX - iconOffsetX, drawY);
                                }

                                if (left != null) {
                                    left.draw(leftX + drawX - leftOffsetX, drawY);
                                }

                                if (middle != null) {
                                    for (int repeat = 0; repeat < primaryRepeats; repeat++) {
                                        middle.draw(drawX + middleX - middleOffsetX + middleWidth * repeat, drawY);
                                    }
                                }

                                if (null != right) {
                                    right.draw(drawX + rightX - rightOffsetX, drawY);
                                }

                                primaryFont.draw(primaryText, drawX + textX, primaryTextY, primary.color | 0xff000000, 0);
                                if (null != secondary) {
                                    if (null != secondaryIcon) {
                                        secondaryIcon.draw(secondaryIconX + drawX - secondaryIconOffsetX, drawY);
                                    }

                                    if (null != secondaryLeft) {
                                        secondaryLeft.draw(drawX + secondaryLeftX - secondaryLeftOffsetX, drawY);
                                    }

                                    if (secondaryMiddle != null) {
                                        for (int repeat = 0; repeat < secondaryRepeats; repeat++) {
                                            secondaryMiddle.draw(repeat * secondaryMiddleWidth + (secondaryMiddleX + drawX - secondaryMiddleOffsetX), drawY);
                                        }
                                    }

                                    if (secondaryRight != null) {
                                        secondaryRight.draw(secondaryRightX + drawX - secondaryRightOffsetX, drawY);
                                    }

                                    secondaryFont.draw(secondaryText, secondaryTextX + drawX, secondaryTextY, secondary.color | 0xff000000, 0);
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Lays out every component whose parentId matches: resize, then position, then clamp the
     * scroll to the new size. The upper bound is applied before the lower one, so content smaller
     * than the component leaves scroll at 0. Type 0 components are then passed to
     * RegionData.addLocation together with the full array.
     */
    static void syncNpcs(ScriptState[] components, int parentId, int parentWidth, int parentHeight, boolean resized, int dummy) {
        for (int i = 0; i < components.length; ++i) {
            ScriptState component = components[i];
            if (component != null && parentId == component.parentId) {
                client.resizeComponent(component, parentWidth, parentHeight, resized, 1137172417);
                client.positionComponent(component, parentWidth, parentHeight, 1034721181);
                // The horizontal bound uses childCount as the content width. For childCount 300
                // and width 200, scrollX is capped at 100; for childCount 150 the cap is -50,
                // which the next check raises to 0.
                if (component.scrollX > component.childCount - component.width) {
                    component.scrollX = component.childCount - component.width;
                }

                if (component.scrollX < 0) {
                    component.scrollX = 0;
                }

                if (component.scrollY > component.scrollHeight - component.height) {
                    component.scrollY = component.scrollHeight - component.height;
                }

                if (component.scrollY < 0) {
                    component.scrollY = 0;
                }

                if (component.type == 0) {
                    RegionData.addLocation(components, component, resized, (byte) -1);
                }
            }
        }

    }
}
