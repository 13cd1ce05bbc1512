/*
 * Resamples 8-bit signed PCM between two rates with a windowed-sinc table built once from the
 * reduced ratio of the rates, then offers matching position scaling. The same class holds static
 * routines that read client state: a base-37 name encoder, a chat error report, a per-entity scene
 * enqueue step and a server packet dispatcher. The dispatcher reads fields from
 * client.packetWriter.inBuffer and updates ground item lists, temporary entries, location
 * animations, player models, projectiles and pending spot animations. Tile work uses
 * WidgetType.mwValue as the plane index and RegionOrigin.baseX and WidgetHelper.baseY as the zone
 * origin.
 */
package unnamed;

public class SampleResampler {
    static client gameClient;
    static Cache sharedCache;

    /**
     * Source rate divided by the rates' greatest common divisor; also the number of kernel rows,
     * one per fractional input phase.
     */
    int divisor;
    /**
     * Target rate divided by the same common divisor; added to the phase accumulator for each
     * input sample.
     */
    int step;
    /**
     * Stays null when both rates are equal, which makes resample, scalePosition and scaleOffset
     * all pass values through unchanged.
     */
    int[][] filterTable;

    public SampleResampler(int sourceRate, int targetRate) {
        if (sourceRate == targetRate) {
            return;
        }
        int a = sourceRate;
        int b = targetRate;
        if (b > a) {
            int temp = a;
            a = b;
            b = temp;
        }

        // Euclid's algorithm leaves the common divisor in a; for 44100 to 22050 the first
        // remainder is 0, so a is 22050, divisor becomes 2 and step 1.
        while (b != 0) {
            int remainder = a % b;
            a = b;
            b = remainder;
        }

        int outputStep = sourceRate / a;
        int inputStep = targetRate / a;
        divisor = outputStep;
        step = inputStep;
        filterTable = new int[outputStep][14];

        for (int i = 0; i < outputStep; i++) {
            int[] kernel = filterTable[i];
            // Kernel centre for this row lies in [6, 7), shifted by the row's fractional phase i /
            // divisor.
            double fraction = (double) i / outputStep + 6.0;
            // With fraction in [6, 7), start evaluates to 0 and end to 13 for row 0 and 14 for the
            // other rows, so row 0 leaves tap 13 at zero.
            int start = (int) Math.floor(1.0 + (fraction - 7.0));
            if (start < 0) {
                start = 0;
            }
            int end = (int) Math.ceil(fraction + 7.0);
            if (end > 14) {
                end = 14;
            }

            // Gain of step / divisor keeps output level steady as samples are spread over more or
            // fewer output slots; for 44100 to 22050 it is 0.5.
            double scale = (double) inputStep / outputStep;

            for (int j = start; j < end; j++) {
                double xValue = (j - fraction) * Math.PI;
                double amplitude = scale;
                // At the kernel centre sin(x)/x has no defined value, so near zero the limit 1 is
                // used and only the gain applies.
                if (xValue < -1.0E-4 || xValue > 1.0E-4) {
                    amplitude *= Math.sin(xValue) / xValue;
                }

                // Raised-cosine weight that equals 1.0 at the centre tap and falls toward the
                // kernel's edges.
                double weight = 0.54 + 0.46 * Math.cos((j - fraction) * 0.2243994752564138);
                // Coefficients are fixed point with 16 fractional bits, rounded to nearest; the
                // centre tap of row 0 for a 0.5 gain is 0.5 × 65536 = 32768.
                kernel[j] = (int) Math.floor(amplitude * weight * 65536.0 + 0.5);
            }
        }
    }

    byte[] resample(byte[] input, byte padding) {
        if (null == filterTable) {
            return input;
        }
        // Long product avoids int overflow; the extra 14 slots hold the tail of the last kernels,
        // since position never passes step × length / divisor and each sample writes 14 slots from
        // there.
        int outputLength = (int) ((long) step * input.length / divisor) + 14;
        int[] resampled = new int[outputLength];
        int position = 0;
        int accumulator = 0;

        // Each input sample adds its weighted copy to 14 consecutive output slots, using the
        // kernel row chosen by the current fractional phase.
        for (int sample : input) {
            int[] coefficients = filterTable[accumulator];
            for (int k = 0; k < 14; k++) {
                resampled[position + k] += coefficients[k] * sample;
            }
            // Accumulator holds the phase in units of 1/divisor; whole units move the output
            // position. With divisor 2 and step 1, samples alternate rows 0 and 1 and position
            // advances after every second sample.
            accumulator += step;
            int overflow = accumulator / divisor;
            position += overflow;
            accumulator -= divisor * overflow;
        }

        byte[] output = new byte[outputLength];
        for (int i = 0; i < outputLength; i++) {
            // Adds half a unit before the arithmetic shift so values round to nearest; a sample of
            // 100 times coefficient 32768 gives 3276800, which becomes 50, then the result is
            // clamped to the signed byte range.
            int scaled = resampled[i] + 32768 >> 16;
            if (scaled < -128) {
                output[i] = -128;
            } else if (scaled > 127) {
                output[i] = 127;
            } else {
                output[i] = (byte) scaled;
            }
        }
        return output;
    }

    /**
     * Maps a position in source samples to target samples; with divisor 2 and step 1, 1000 becomes
     * 500.
     */
    int scalePosition(int value, byte padding) {
        if (filterTable != null) {
            value = (int)((long) value * step / divisor);
        }
        return value;
    }

    /**
     * Same scaling plus 6, since a sample's peak lands on tap 6 of its kernel; with divisor 2 and
     * step 1, 1000 becomes 506.
     */
    int scaleOffset(int value, int padding) {
        if (null != filterTable) {
            value = 6 + (int)((long) step * value / divisor);
        }
        return value;
    }

    /**
     * Packs the name into a base-37 number: letters of either case map to 1 to 26, digits to 27 to
     * 36 and any other character adds 0. "Ab1" gives 1, then 1 × 37 + 2 = 39, then 39 × 37 + 28 =
     * 1471. An empty name gives 0.
     */
    public static long encodeName(CharSequence name, int padding) {
        long hash = 0L;
        int length = name.length();
        for (int i = 0; i < length; i++) {
            hash *= 37L;
            char c = name.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                hash += (long) (c + 1 - 'A');
            } else if (c >= 'a' && c <= 'z') {
                hash += (long) (c + 1 - 'a');
            } else if (c >= '0' && c <= '9') {
                hash += (long) (c + 27 - '0');
            }
            // Stops consuming characters once the hash reaches the fixed limit, so longer names
            // share the value reached there.
            if (hash >= 177917621779460413L) {
                break;
            }
        }
        // Strips trailing zero digits, so unsupported trailing characters disappear: "a_" gives
        // 37, which is reduced to 1, the same value as "a".
        while (0L == hash % 37L && 0L != hash) {
            hash /= 37L;
        }
        return hash;
    }

    static final void reportError(String error, int padding) {
        // Posts the text through Messages.addMessage with message type 30 and an empty sender
        // string.
        Messages.addMessage(30, "", error, -359177743);
    }

    /**
     * Queues one entity for drawing in the scene for this cycle; entities that are null, not ready
     * or hidden are skipped, as are those outside the 104 by 104 tile grid.
     */
    static void processPlayerMove(Entity entity, boolean smallTile, int padding) {
        if (null != entity && entity.isReady(206652220) && !entity.hidden) {
            entity.forceRedraw = false;
            // Above 50 group entries in crowd mode, or 200 otherwise, an entity on a small tile
            // whose secondaryId still equals lastSecondaryId gets forceRedraw set; the model
            // branch below clears it again.
            if ((client.crowdMode && GroupDecoder.index > 50) || GroupDecoder.index > 200) {
                if (smallTile && entity.secondaryId == entity.lastSecondaryId) {
                    entity.forceRedraw = true;
                }
            }
            // Scene coordinates use 128 units per tile, so sceneX 6464 is tile 50.
            int worldTileX = entity.sceneX >> 7;
            int worldTileY = entity.sceneY >> 7;
            if (worldTileX < 0 || worldTileX >= 104 || worldTileY < 0 || worldTileY >= 104) {
                return;
            }
            long sceneKey = FlagChecker.computeTag(0, 0, 0, false, entity.flagKey, 18793761);
            // A temporary model set by the PLAYER_MODEL packet is drawn only while client.cycle
            // lies in [startCycle, endCycle), using the footprint bounds stored with it.
            if (entity.model != null && client.cycle >= entity.startCycle && client.cycle < entity.endCycle) {
                entity.forceRedraw = false;
                entity.baseHeight = SpriteCache.getHeight(entity.sceneX, entity.sceneY, WidgetType.mwValue, 984160518);
                entity.lastCycle = client.cycle;
                ChunkSection.viewBounds.enqueueAnimated(
                        WidgetType.mwValue, entity.sceneX, entity.sceneY, entity.baseHeight,
                        60, entity, entity.animId, sceneKey,
                        entity.minX, entity.minY, entity.maxX, entity.maxY
                );
            } else {
                // Low seven bits equal to 64 mean the entity stands on a tile centre, for example
                // sceneX 6464; only the first such entity per tile per cycleStamp is queued and
                // later ones return here.
                if (64 == (entity.sceneX & 0x7f) && (entity.sceneY & 0x7f) == 64) {
                    if (client.cycleStamp == client.cycleStamps[worldTileX][worldTileY]) {
                        return;
                    }
                    client.cycleStamps[worldTileX][worldTileY] = client.cycleStamp;
                }
                entity.baseHeight = SpriteCache.getHeight(entity.sceneX, entity.sceneY, WidgetType.mwValue, 984160518);
                entity.lastCycle = client.cycle;
                ChunkSection.viewBounds.enqueueBasic(
                        WidgetType.mwValue, entity.sceneX, entity.sceneY, entity.baseHeight,
                        60, entity, entity.animId, sceneKey, entity.moving
                );
            }
        }
    }

    /**
     * Dispatches one server message by identity; each branch must read its fields in exactly the
     * listed order and with the listed read variant, because a skipped or swapped read shifts
     * every later field. Most branches end with a return.
     */
    static final void handleServerPacket(Messages message, byte padding) {
        PacketBuffer in = client.packetWriter.inBuffer;

        if (message == Messages.LOC_ANIMATE) {
            int mods = in.readUnsignedByte((byte) 0);
            int posData = in.readUnsignedByte(953878016);
            // Upper six bits give the slot and the low two bits the rotation; 27 gives slot 6 and
            // rotation 3. client.slotTypes maps the slot to one of the four tile layers handled
            // below.
            int slot = posData >> 2;
            int rotation = posData & 3;
            int slotType = client.slotTypes[slot];
            int zoneData = in.readUnsignedByte(953878016);
            // Bits 4 to 6 and 0 to 2 of the zone byte are offsets 0 to 7 from the zone origin;
            // 0x35 gives x offset 3 and y offset 5.
            int zoneX = ((zoneData >> 4) & 7) + RegionOrigin.baseX;
            int zoneY = (zoneData & 7) + WidgetHelper.baseY;

            // This message only accepts tiles 0 to 102 on each axis; the other branches accept 0
            // to 103.
            if (zoneX >= 0 && zoneY >= 0 && zoneX < 103 && zoneY < 103) {
                if (slotType == 0) {
                    RenderSlot tile = ChunkSection.viewBounds.getWall(WidgetType.mwValue, zoneX, zoneY);
                    if (tile != null) {
                        int objectId = RegionLoadTask.unpackChunkX(tile.stamp);
                        // Each new AnimatedLocation receives the layer's previous node as its last
                        // argument. Slot 2 sets two layers, rotation + 4 and (rotation + 1) & 3,
                        // so rotation 3 yields 7 and 0.
                        if (slot == 2) {
                            tile.primary = new AnimatedLocation(objectId, 2, rotation + 4, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary);
                            tile.secondary = new AnimatedLocation(objectId, 2, rotation + 1 & 3, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.secondary);
                        } else {
                            tile.primary = new AnimatedLocation(objectId, slot, rotation, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary);
                        }
                    }
                }
                if (slotType == 1) {
                    RenderSlot tile = ChunkSection.viewBounds.getWallDecoration(WidgetType.mwValue, zoneX, zoneY);
                    if (tile != null) {
                        int objectId = RegionLoadTask.unpackChunkX(tile.stamp);
                        // Slots 4 and 5 keep the rotation, 6 adds 4, 7 uses 4 + ((rotation + 2) &
                        // 3), so rotation 3 gives 5, and slot 8 sets both layers.
                        if (slot == 4 || slot == 5) {
                            tile.primary = new AnimatedLocation(objectId, 4, rotation, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary);
                        } else if (slot == 6) {
                            tile.primary = new AnimatedLocation(objectId, 4, rotation + 4, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary);
                        } else if (slot == 7) {
                            tile.primary = new AnimatedLocation(objectId, 4, 4 + (rotation + 2 & 3), WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary);
                        } else if (slot == 8) {
                            tile.primary = new AnimatedLocation(objectId, 4, rotation + 4, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary);
                            tile.secondary = new AnimatedLocation(objectId, 4, (rotation + 2 & 3) + 4, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.secondary);
                        }
                    }
                }
                if (slotType == 2) {
                    StringUtil tile = ChunkSection.viewBounds.getGameObject(WidgetType.mwValue, zoneX, zoneY);
                    // Slot 11 is animated as slot 10 on the game object layer.
                    if (slot == 11) {
                        slot = 10;
                    }
                    if (tile != null) {
                        tile.stream = new AnimatedLocation(
                                RegionLoadTask.unpackChunkX(tile.sortKey),
                                slot, rotation, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.stream
                        );
                    }
                }
                if (slotType == 3) {
                    RenderSlot tile = ChunkSection.viewBounds.getGroundDecoration(WidgetType.mwValue, zoneX, zoneY);
                    if (tile != null) {
                        tile.primary = new AnimatedLocation(
                                RegionLoadTask.unpackChunkX(tile.stamp),
                                22, rotation, WidgetType.mwValue, zoneX, zoneY, mods, false, tile.primary
                        );
                    }
                }
            }
            return;
        }

        if (message == Messages.GROUND_ITEM_ADD) {
            int coordPacked = in.readUnsignedByte(953878016);
            int originX = RegionOrigin.baseX + ((coordPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (coordPacked & 7);
            int groupId = in.readUnsignedByteSub128(1963653347);
            // Values read and discarded still advance the buffer cursor, which keeps the following
            // fields aligned.
            in.readUnsignedByteSub128(1963653347);
            // Masking keeps the low 15 bits, so 0x8005 becomes item 5; the matching branches below
            // apply the same mask before comparing ids.
            int itemId = in.readUnsignedShortMixed(-1087353136) & 0x7fff;
            in.readUnsignedByte((byte) 0);
            int spawnDelay = in.readInt(-353043483);
            in.readUnsignedByteSub128(1963653347);
            in.readUnsignedByte((byte) 0);
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                ObjectSpawn item = new ObjectSpawn();
                item.id = itemId;
                item.variant = spawnDelay;
                item.setFlags(groupId, -138937291);
                // Lists are created lazily per plane and tile and cleared again when emptied, so a
                // null cell means no items.
                if (null == client.groundItems[WidgetType.mwValue][originX][originY]) {
                    client.groundItems[WidgetType.mwValue][originX][originY] = new NodeList();
                }
                client.groundItems[WidgetType.mwValue][originX][originY].add(item);
                ItemSlotType.updateGroundItems(originX, originY, -1568318969);
            }
            return;
        }

        if (message == Messages.TEMP_ITEM_ADD) {
            int spawnX = in.readUnsignedShortMixed(-2081420285);
            int posPacked = in.readUnsignedByteNegated((byte) -53);
            // Bits 4 to 7 give riseAmount and bits 0 to 2 give lifetime; bit 3 is not used.
            int riseAmount = (posPacked >> 4) & 15;
            int lifetime = posPacked & 7;
            int glideAmount = in.readUnsignedByteSub128(1963653347);
            int originPacked = in.readUnsignedByteSub128(1963653347);
            int originX = RegionOrigin.baseX + ((originPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (originPacked & 7);
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                int maxRange = riseAmount + 1;
                // An entry is stored only if the local player's first path point is within
                // riseAmount + 1 tiles of the origin on both axes, the setting is non-zero,
                // lifetime is positive and fewer than 50 entries exist; rise 2 at x 50 accepts 47
                // to 53.
                if (RequestHeaders.sharedList.pathX[0] >= originX - maxRange
                        && RequestHeaders.sharedList.pathX[0] <= originX + maxRange
                        && RequestHeaders.sharedList.pathY[0] >= originY - maxRange
                        && RequestHeaders.sharedList.pathY[0] <= originY + maxRange
                        && ClientUi.settings.getColorC(-1949371964) != 0
                        && lifetime > 0
                        && client.tempCount < 50) {
                    client.tempIds[client.tempCount] = spawnX;
                    client.tempTypes[client.tempCount] = lifetime;
                    client.tempValues[client.tempCount] = glideAmount;
                    client.tempNames[client.tempCount] = null;
                    // Key packs x above bit 16, y above bit 8 and riseAmount below; x 50, y 60,
                    // rise 3 gives 3276800 + 15360 + 3 = 3292163.
                    client.tempKeys[client.tempCount] = (originY << 8) + (originX << 16) + riseAmount;
                    ++client.tempCount;
                }
            }
        }

        if (Messages.GROUND_ITEM_REMOVE == message) {
            int coordPacked = in.readUnsignedByteSub128(1963653347);
            int originX = RegionOrigin.baseX + ((coordPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (coordPacked & 7);
            int itemId = in.readUnsignedShortMixed(-990960513);
            int spawnDelay = in.readIntMixed(-528886777);
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                NodeList stack = client.groundItems[WidgetType.mwValue][originX][originY];
                if (stack != null) {
                    for (ObjectSpawn item = (ObjectSpawn) stack.takeFirst(); null != item; item = (ObjectSpawn) stack.nextNode()) {
                        // Removes only the first entry whose masked id and variant both match;
                        // other duplicates stay.
                        if (item.id == (itemId & 0x7fff) && spawnDelay == item.variant) {
                            item.unlink();
                            break;
                        }
                    }
                    // An emptied list is dropped so the cell reads as null again.
                    if (stack.takeFirst() == null) {
                        client.groundItems[WidgetType.mwValue][originX][originY] = null;
                    }
                    ItemSlotType.updateGroundItems(originX, originY, -1744442968);
                }
            }
            return;
        }

        if (message == Messages.LOC_CHANGE_A) {
            int coordPacked = in.readUnsignedByte(953878016);
            int originX = RegionOrigin.baseX + ((coordPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (coordPacked & 7);
            // The upper six bits pick the location slot and the low two bits its rotation; this
            // message passes fixed id and timing values to LocationSpawner.spawn, while
            // LOC_CHANGE_B takes them from the packet.
            int extra = in.readUnsignedByte128Minus((byte) 55);
            int location = extra >> 2;
            int rotation = extra & 3;
            int slotType = client.slotTypes[location];
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                LocationSpawner.spawn(
                        WidgetType.mwValue, originX, originY,
                        slotType, -1, location, rotation, 31, 0, -1, (byte) 63
                );
            }
            return;
        }

        if (message == Messages.LOC_CHANGE_B) {
            int spawnDelay = in.readUnsignedByteSub128(1963653347);
            int itemId = in.readUnsignedShortMixed(-1906216291);
            int coordPacked = in.readUnsignedByteNegated((byte) -116);
            int originX = RegionOrigin.baseX + ((coordPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (coordPacked & 7);
            int extra = in.readUnsignedByte(953878016);
            int location = extra >> 2;
            int rotation = extra & 3;
            int slotType = client.slotTypes[location];
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                LocationSpawner.spawn(
                        WidgetType.mwValue, originX, originY,
                        slotType, itemId, location, rotation, spawnDelay, 0, -1, (byte) 63
                );
            }
            return;
        }

        if (Messages.GROUND_ITEM_CHANGE == message) {
            int itemId = in.readUnsignedShortMixed(-827223226);
            int spawnDelay = in.readUnsignedShortLE(475180665);
            int quantity = in.readUnsignedShortLE(2068130232);
            int originPacked = in.readUnsignedByteSub128(1963653347);
            int originX = RegionOrigin.baseX + ((originPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (originPacked & 7);
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                NodeList stack = client.groundItems[WidgetType.mwValue][originX][originY];
                if (stack != null) {
                    for (ObjectSpawn item = (ObjectSpawn) stack.takeFirst(); null != item; item = (ObjectSpawn) stack.nextNode()) {
                        // The id is matched against the second field's low 15 bits and the variant
                        // against the third; the first match gets the first field as its new
                        // variant.
                        if ((spawnDelay & 0x7fff) == item.id && quantity == item.variant) {
                            item.variant = itemId;
                            break;
                        }
                    }
                    ItemSlotType.updateGroundItems(originX, originY, -381729349);
                }
            }
            return;
        }

        if (message == Messages.GROUND_ITEM_UPDATE) {
            int coordPacked = in.readUnsignedByte(953878016);
            int originX = RegionOrigin.baseX + ((coordPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (coordPacked & 7);
            int groupId = in.readUnsignedByteSub128(1963653347);
            int itemId = in.readVarInt(881271616);
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                NodeList stack = client.groundItems[WidgetType.mwValue][originX][originY];
                if (stack != null) {
                    for (ObjectSpawn item = (ObjectSpawn) stack.takeFirst(); item != null; item = (ObjectSpawn) stack.nextNode()) {
                        // The first matching id receives the new flags and the method returns at
                        // once, without calling updateGroundItems.
                        if ((itemId & 0x7fff) == item.id) {
                            item.setFlags(groupId, -16078604);
                            return;
                        }
                    }
                }
            }
            return;
        }

        if (message == Messages.PLAYER_MODEL) {
            int flags = in.readVarInt(1741265217);
            byte minY = in.readByte(-1150763962);
            byte maxY = in.readByteSub128(126785088);
            int startCycle = in.readUnsignedByte((byte) 0);
            int extra = in.readUnsignedByteSub128(1963653347);
            int slot = extra >> 2;
            int rotation = extra & 3;
            int slotType = client.slotTypes[slot];
            byte minX = in.readByte(1532360447);
            int endCycle = in.readVarInt(1227013357);
            int zoneData = in.readUnsignedByte128Minus((byte) 38);
            int zoneX = RegionOrigin.baseX + ((zoneData >> 4) & 7);
            int zoneY = WidgetHelper.baseY + (zoneData & 7);
            int playerIndex = in.readUnsignedByte((byte) 0);
            byte maxX = in.readByteNegated(-954225281);

            Entity player;
            // The local player's index refers to RequestHeaders.sharedList rather than to the
            // client.entities array.
            if (client.localPlayerIndex == playerIndex) {
                player = RequestHeaders.sharedList;
            } else {
                player = client.entities[playerIndex];
            }

            if (null != player) {
                SceneManager descriptor = ValueType.loadEntry(flags, (short) 7655);
                int width;
                int depth;
                // Rotations 1 and 3 turn the footprint by a quarter turn, so its x and y sizes
                // swap.
                if (rotation == 1 || rotation == 3) {
                    width = descriptor.sizeY;
                    depth = descriptor.sizeX;
                } else {
                    width = descriptor.sizeX;
                    depth = descriptor.sizeY;
                }

                // Picks the footprint's corner tiles around its centre: width 3 gives offsets 1
                // and 2, width 2 gives 1 and 1; the four corner heights are then averaged by a
                // shift of two.
                int minAreaX = zoneX + (width >> 1);
                int maxAreaX = zoneX + (width + 1 >> 1);
                int minAreaY = zoneY + (depth >> 1);
                int maxAreaY = zoneY + (depth + 1 >> 1);
                int[][] heightField = TileData.heights[WidgetType.mwValue];
                int avgHeight = heightField[minAreaX][minAreaY] + heightField[maxAreaX][minAreaY]
                        + heightField[minAreaX][maxAreaY] + heightField[maxAreaX][maxAreaY]
                        >> 2;
                // The centre in scene units is zoneX × 128 + width × 64; zoneX 10 with width 3
                // gives 1472. The same values become the player's offsets below.
                Model model = descriptor.createRenderable(
                        slot, rotation, heightField,
                        zoneX * 128 + width * 64,
                        avgHeight,
                        zoneY * 128 + depth * 64,
                        -2132061030
                );

                if (null != model) {
                    // The location is spawned with both cycle values plus one, while the player
                    // stores them added to the current client.cycle.
                    LocationSpawner.spawn(
                            WidgetType.mwValue, zoneX, zoneY,
                            slotType, -1, 0, 0, 31,
                            startCycle + 1, endCycle + 1, (byte) 63
                    );
                    player.startCycle = client.cycle + startCycle;
                    player.endCycle = client.cycle + endCycle;
                    player.model = model;
                    player.offsetX = zoneX * 128 + width * 64;
                    player.offsetY = zoneY * 128 + depth * 64;
                    player.offsetZ = avgHeight;
                    // Signed byte bounds are reordered so min is never above max before being made
                    // absolute from the zone origin.
                    if (minX > maxX) {
                        byte temp = minX;
                        minX = maxX;
                        maxX = temp;
                    }
                    if (minY > maxY) {
                        byte temp = minY;
                        minY = maxY;
                        maxY = temp;
                    }
                    player.minX = zoneX + minX;
                    player.maxX = zoneX + maxX;
                    player.minY = zoneY + minY;
                    player.maxY = zoneY + maxY;
                }
            }
        }

        if (message == Messages.GROUND_ITEM_SET) {
            int itemId = in.readUnsignedShortLE(1578957119);
            int oldQuantity = in.readUnsignedShort(1705335953);
            int newQuantity = in.readIntMixed(-528886777);
            int originPacked = in.readUnsignedByte(953878016);
            int originX = RegionOrigin.baseX + ((originPacked >> 4) & 7);
            int originY = WidgetHelper.baseY + (originPacked & 7);
            if (originX >= 0 && originY >= 0 && originX < 104 && originY < 104) {
                NodeList stack = client.groundItems[WidgetType.mwValue][originX][originY];
                if (null != stack) {
                    for (ObjectSpawn item = (ObjectSpawn) stack.takeFirst(); null != item; item = (ObjectSpawn) stack.nextNode()) {
                        // Only the first entry matching the masked id and old variant gets the new
                        // value; the tile is refreshed either way.
                        if ((itemId & 0x7fff) == item.id && oldQuantity == item.variant) {
                            item.variant = newQuantity;
                            break;
                        }
                    }
                    ItemSlotType.updateGroundItems(originX, originY, -2078717147);
                }
            }
            return;
        }

        if (message == Messages.PROJECTILE_ADD) {
            int spotAnimId = in.readUnsignedShortLE(-1492564173);
            int srcData = in.readUnsignedByte(953878016);
            int startHeightOffset = in.readUnsignedByteSub128(1501574391);
            int endHeightOffset = in.readUnsignedByte128Minus((byte) 77);
            // Both byte values are multiplied by 4, so 10 becomes 40.
            int duration = in.readUnsignedByteSub128(1963653347) * 4;
            int flightTime = in.readUnsignedByteNegated((byte) -110) * 4;
            int angle = in.readUnsignedByte((byte) 0);
            int lockTarget = in.readUnsignedByte((byte) 0);
            byte dstY = in.readByteSub128(1350588098);
            byte dstX = in.readByte128Minus(608108518);
            int dstPacked = in.readUnsignedByteNegated((byte) -58);
            int dstOriginX = ((dstPacked >> 4) & 7) + RegionOrigin.baseX;
            int dstOriginY = (dstPacked & 7) + WidgetHelper.baseY;

            // The destination is the origin plus a signed byte offset, so it can fall off the
            // grid; the check below drops such projectiles, along with id 65535.
            int dstAbsX = dstX + dstOriginX;
            int dstAbsY = dstY + dstOriginY;

            if (dstOriginX >= 0 && dstOriginY >= 0 && dstOriginX < 104 && dstOriginY < 104
                    && dstAbsX >= 0 && dstAbsY >= 0 && dstAbsX < 104 && dstAbsY < 104
                    && spotAnimId != 65535) {
                // Tile indices become scene units at the tile centre, so tile 10 gives 1344.
                int srcWorldX = dstOriginX * 128 + 64;
                int srcWorldY = dstOriginY * 128 + 64;
                int dstWorldX = dstAbsX * 128 + 64;
                int dstWorldY = dstAbsY * 128 + 64;
                // Each endpoint height is the ground height there minus a per-message offset; the
                // projectile's start and end times are client.cycle plus two packet values.
                int srcHeight = SpriteCache.getHeight(srcWorldX, srcWorldY, WidgetType.mwValue, 984160518)
                        - flightTime;
                Projectile projectile = new Projectile(
                        spotAnimId, WidgetType.mwValue,
                        srcWorldX, srcWorldY, srcHeight,
                        client.cycle + angle, client.cycle + lockTarget,
                        srcData, endHeightOffset, startHeightOffset, duration
                );
                int dstHeight = SpriteCache.getHeight(dstWorldX, dstWorldY, WidgetType.mwValue, 984160518)
                        - duration;
                projectile.computeTrajectory(dstWorldX, dstWorldY, dstHeight, angle + client.cycle, -185267286);
                client.projectiles.add(projectile);
            }
            return;
        }

        // Same construction as PROJECTILE_ADD, but with its own field order, a two-byte value for
        // the end time and different arguments multiplied by 4.
        if (message == Messages.PROJECTILE_ADD_B) {
            int srcData = in.readUnsignedByte(953878016);
            int dstData = in.readUnsignedByte128Minus((byte) 72);
            int dstOriginX = RegionOrigin.baseX + ((dstData >> 4) & 7);
            int dstOriginY = WidgetHelper.baseY + (dstData & 7);
            int angle = in.readUnsignedByte((byte) 0);
            int flags = in.readUnsignedByte(953878016);
            byte dstY = in.readByteNegated(599367907);
            int spotAnimId = in.readUnsignedShortLE(-611222123);
            int startHeightOffset = in.readUnsignedByteNegated((byte) -16) * 4;
            int endHeightOffset = in.readUnsignedByte(1948862312);
            int duration = in.readUnsignedByteSub128(1963653347) * 4;
            int lockTarget = in.readUnsignedShortMixed(-516099288);
            int dstX = in.readByte128Minus(608108518) + dstOriginX;
            int dstAbsY = dstY + dstOriginY;
            if (dstOriginX >= 0 && dstOriginY >= 0 && dstOriginX < 104 && dstOriginY < 104
                    && dstX >= 0 && dstAbsY >= 0 && dstX < 104 && dstAbsY < 104
                    && spotAnimId != 65535) {
                int srcWorldX = dstOriginX * 128 + 64;
                int srcWorldY = dstOriginY * 128 + 64;
                int dstWorldX = dstX * 128 + 64;
                int dstWorldY = dstAbsY * 128 + 64;
                int srcHeight = SpriteCache.getHeight(srcWorldX, srcWorldY, WidgetType.mwValue, 984160518)
                        - duration;
                Projectile projectile = new Projectile(
                        spotAnimId, WidgetType.mwValue,
                        srcWorldX, srcWorldY, srcHeight,
                        angle + client.cycle,
                        client.cycle + lockTarget,
                        srcData, flags, endHeightOffset, startHeightOffset
                );
                int dstHeight = SpriteCache.getHeight(dstWorldX, dstWorldY, WidgetType.mwValue, 984160518)
                        - startHeightOffset;
                projectile.computeTrajectory(dstWorldX, dstWorldY, dstHeight, angle + client.cycle, 1282833969);
                client.projectiles.add(projectile);
            }
            return;
        }

        if (Messages.SPOT_ANIM_ADD == message) {
            int centerData = in.readUnsignedByteNegated((byte) -27);
            int centerX = RegionOrigin.baseX + ((centerData >> 4) & 7);
            int centerY = WidgetHelper.baseY + (centerData & 7);
            int spotAnimId = in.readUnsignedShortLE(-865861849);
            int heightOffset = in.readUnsignedByte128Minus((byte) 40);
            int delay = in.readVarInt(1007076582);
            if (centerX >= 0 && centerY >= 0 && centerX < 104 && centerY < 104) {
                int worldX = centerX * 128 + 64;
                int worldY = centerY * 128 + 64;
                // Queues the spot animation at the tile centre, lifted from the ground by the
                // packet offset, with the varint delay and the current cycle.
                int scaledHeight = SpriteCache.getHeight(worldX, worldY, WidgetType.mwValue, 984160518) - heightOffset;
                PendingEvent event = new PendingEvent(delay, WidgetType.mwValue, worldX, worldY, scaledHeight, spotAnimId, client.cycle);
                client.pendingEvents.add(event);
            }
            return;
        }
    }
}
