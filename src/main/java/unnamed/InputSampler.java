/*
 * Builds the context-menu entries for every tag under the cursor and samples pointer state on a
 * background thread. buildMenu walks Camera.tags, skips consecutive duplicates, and decodes each
 * tag into a kind and an index. It then adds entries through MapRegion2.showMessage for
 * definitions with actions (kind 2), players (1), entities (0) and ground-item stacks (3); what it
 * adds depends on whether an item or a spell is selected. run appends UidCounter's position and
 * time to three parallel 500-slot arrays under lock every 50 ms while running is true.
 * getSequenceDef and logScale are standalone helpers.
 */
package unnamed;

public class InputSampler implements Runnable {

    Object lock = new Object();
    boolean running = true;
    int[] samplesA;
    int[] samplesB;
    int count = 0;
    long[] timestamps;

    static final void buildMenu(int mouseX, int mouseY, int originX, int originY, int extra) {
        // The walk entry is added only when neither an item nor a spell is selected, and its
        // coordinates are relative to the origin.
        if (0 == client.itemSelectionState && !client.isSpellSelected) {
            MapRegion2.showMessage(Strings.walkHere, "", 23, 0, mouseX - originX, mouseY - originY, (short) -21878);
        }

        // tag of the local entity's entry, handled after all other entries
        var t = -1L;
        // Holds the previous tag so that the same tag appearing twice in a row is handled once;
        // repeats that are not adjacent are processed again.
        long p = -1L;
        for (int idx = 0; idx < Camera.tagCount; ++idx) {
            long key = Camera.tags[idx];
            if (p == key) {
                continue;
            }
            p = key;
            int hudId = GroupDecoder.lookupHudId(idx, (byte) 4);
            int plane = ClientState2.lookupPlane(idx, (byte) -59);
            int kind = SceneUtil.planeFromKey(Camera.tags[idx]);
            int entityIndex = RegionLoadTask.unpackChunkX(Camera.tags[idx]);
            // A kind-2 tag gets entries only if viewBounds reports a config of 0 or more for this
            // tile and plane.
            if (2 == kind && -1 < ChunkSection.viewBounds.getObjectConfig(WidgetType.mwValue, hudId, plane, key)) {
                SceneManager npcDef = ValueType.loadEntry(entityIndex, (short) -12807);
                // A transformed definition replaces the base one, and a null result drops the tag
                // entirely.
                if (null != npcDef.transformIds) {
                    npcDef = npcDef.transform(577239947);
                }
                if (npcDef == null) {
                    continue;
                }

                BitmaskState match = null;
                // Looks for a target mask matching the current value, tile, plane and index;
                // without a match, every option counts as enabled.
                for (BitmaskState candidate = (BitmaskState) client.targetMasks.takeFirst(); null != candidate; candidate = (BitmaskState) client.targetMasks.nextNode()) {
                    if (WidgetType.mwValue == candidate.lastF && hudId == candidate.lastValue && plane == candidate.stepCount && candidate.lastN == entityIndex) {
                        match = candidate;
                        break;
                    }
                }

                if (1 == client.itemSelectionState) {
                    MapRegion2.showMessage(Strings.use,
                            client.selectedItemName + " " + DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(65535, 1768978340) + npcDef.name,
                            1, entityIndex, hudId, plane, (short) -9379);
                } else if (client.isSpellSelected) {
                    // A spell can target this kind only when the bit with value 4 is set in
                    // TextAttribute.ogCount.
                    if (4 == (TextAttribute.ogCount & 4)) {
                        MapRegion2.showMessage(client.selectedSpellActionName,
                                client.selectedSpellName + " " + DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(65535, 1768978340) + npcDef.name,
                                2, entityIndex, hudId, plane, (short) -14608);
                    }
                } else {
                    String[] options = npcDef.actions;
                    if (null != options) {
                        // Options are walked from 4 down to 0, so they are added in reverse.
                        // Options 0 to 3 map to opcodes 3 to 6 and option 4 maps to 1001; for
                        // example, option 2 gives opcode 5.
                        for (int opt = 4; opt >= 0; --opt) {
                            if ((match == null || match.isBitEnabled(opt, -211927889)) && null != options[opt]) {
                                int opcode = 0;
                                if (opt == 0) {
                                    opcode = 3;
                                }
                                if (opt == 1) {
                                    opcode = 4;
                                }
                                if (opt == 2) {
                                    opcode = 5;
                                }
                                if (opt == 3) {
                                    opcode = 6;
                                }
                                if (opt == 4) {
                                    opcode = 1001;
                                }
                                MapRegion2.showMessage(options[opt], TextAttribute.colorTag(65535, 1768978340) + npcDef.name, opcode, entityIndex, hudId,
                                        plane, (short) -23599);
                            }
                        }
                    }
                    // Examine is added with the definition's own id rather than the tag's entity
                    // index.
                    MapRegion2.showMessage(Strings.examine, TextAttribute.colorTag(65535, 1768978340) + npcDef.name, 1002, npcDef.id, hudId, plane,
                            (short) -28419);
                }
            }
            if (1 == kind) {
                Player player = client.players[entityIndex];
                if (null == player) {
                    continue;
                }
                // With 128 units per tile, as moveTo computes, a low-7-bit value of 64 puts a
                // size-1 actor at its tile centre. Only then are other players and entities
                // standing on exactly the same spot given entries, added before this player's own.
                if (1 == player.definition.size && (player.sceneX & 0x7F) == 64 && (player.sceneY & 0x7F) == 64) {
                    for (int k = 0; k < client.playerCount; ++k) {
                        Player other = client.players[client.playerIndices[k]];
                        if (null != other && other != player && 1 == other.definition.size
                                && other.sceneX == player.sceneX && player.sceneY == other.sceneY) {
                            PlayerLocation.drawPlayerOptions(other, client.playerIndices[k], hudId, plane, 1878315954);
                        }
                    }
                    int count = GroupDecoder.index;
                    int[] ids = GroupDecoder.ids;
                    for (int k = 0; k < count; ++k) {
                        Entity entity = client.entities[ids[k]];
                        if (null != entity && player.sceneX == entity.sceneX && player.sceneY == entity.sceneY) {
                            EntityMenu.addOptions(entity, ids[k], hudId, plane, -826068995);
                        }
                    }
                }
                PlayerLocation.drawPlayerOptions(player, entityIndex, hudId, plane, 1687427958);
            }
            if (0 == kind) {
                Entity entity = client.entities[entityIndex];
                if (null == entity) {
                    continue;
                }
                // Same tile-centre test as for players, but without the size check.
                if (64 == (entity.sceneX & 0x7F) && 64 == (entity.sceneY & 0x7F)) {
                    for (int k = 0; k < client.playerCount; ++k) {
                        Player other = client.players[client.playerIndices[k]];
                        if (other != null && 1 == other.definition.size && other.sceneX == entity.sceneX && entity.sceneY == other.sceneY) {
                            PlayerLocation.drawPlayerOptions(other, client.playerIndices[k], hudId, plane, 1762967082);
                        }
                    }
                    int count = GroupDecoder.index;
                    int[] ids = GroupDecoder.ids;
                    for (int k = 0; k < count; ++k) {
                        Entity neighbour = client.entities[ids[k]];
                        if (neighbour != null && neighbour != entity && neighbour.sceneX == entity.sceneX && entity.sceneY == neighbour.sceneY) {
                            EntityMenu.addOptions(neighbour, ids[k], hudId, plane, 1051743180);
                        }
                    }
                }
                // The local player's own entity is not added here; its tag is kept in t and
                // handled after the loop.
                if (client.localPlayerIndex != entityIndex) {
                    EntityMenu.addOptions(entity, entityIndex, hudId, plane, -445653577);
                } else {
                    t = key;
                }
            }
            if (3 == kind) {
                // The ground-item list is indexed by the current value, then tile and plane; a
                // null list adds nothing.
                NodeList queue = client.groundItems[WidgetType.mwValue][hudId][plane];
                if (queue != null) {
                    ObjectSpawn spawn = (ObjectSpawn) queue.takeFirst();
                    while (null != spawn) {
                        ItemDefinition3 cached = ObjectSpawn.getSpriteDef(spawn.id, (byte) 55);
                        if (1 == client.itemSelectionState) {
                            MapRegion2.showMessage(Strings.use, client.selectedItemName + " " + DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(16748608, 1768978340) + cached.name, 16, spawn.id,
                                    hudId, plane, (short) -17785);
                        } else if (client.isSpellSelected) {
                            // Spells on ground items need the bit with value 1 in ogCount.
                            if (1 == (TextAttribute.ogCount & 1)) {
                                MapRegion2.showMessage(client.selectedSpellActionName, client.selectedSpellName + " " + DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(16748608, 1768978340) + cached.name, 17, spawn.id,
                                        hudId, plane, (short) -12943);
                            }
                        } else {
                            String[] spawnOptions = cached.actions;
                            // Options 0 to 4 map to opcodes 18 to 22. If option 2's flag is set
                            // but it has no action text, a default take entry with opcode 20 is
                            // added in its place.
                            for (int opt = 4; opt >= 0; --opt) {
                                if (spawn.isFlagSet(opt, 27915480)) {
                                    if (null != spawnOptions && null != spawnOptions[opt]) {
                                        int opcode = 0;
                                        if (opt == 0) {
                                            opcode = 18;
                                        }
                                        if (opt == 1) {
                                            opcode = 19;
                                        }
                                        if (opt == 2) {
                                            opcode = 20;
                                        }
                                        if (opt == 3) {
                                            opcode = 21;
                                        }
                                        if (opt == 4) {
                                            opcode = 22;
                                        }
                                        MapRegion2.showMessage(spawnOptions[opt], TextAttribute.colorTag(16748608, 1768978340) + cached.name, opcode, spawn.id,
                                                hudId, plane, (short) -17225);
                                    } else if (opt == 2) {
                                        MapRegion2.showMessage(Strings.take, TextAttribute.colorTag(16748608, 1768978340) + cached.name, 20, spawn.id,
                                                hudId, plane, (short) -29384);
                                    }
                                }
                            }
                            // Each item in the stack gets its own examine entry with opcode 1004.
                            MapRegion2.showMessage(Strings.examine, TextAttribute.colorTag(16748608, 1768978340) + cached.name, 1004, spawn.id, hudId, plane,
                                    (short) -13848);
                        }
                        spawn = (ObjectSpawn) queue.nextNode();
                    }
                }
            }
        }
        // The deferred local entry uses the x and level decoded from the saved tag rather than the
        // loop's tile and plane.
        if (t != -1) {
            int tileX = TileFlags.extractX(t);
            int tileY = FlagAttribute.extractLevel(t);
            EntityMenu.addOptions(client.entities[client.localPlayerIndex], client.localPlayerIndex, tileX, tileY, -405303371);
        }
    }

    public static ItemDefinition getSequenceDef(int id, int extra) {
        // Cache first. On a miss it reads file id from group 13 and decodes it if present, then
        // caches the result even when no data came back, so a missing id yields a default
        // definition that is not read again.
        ItemDefinition cached = (ItemDefinition) ItemDefinition.imageCache.get(id);
        if (null != cached) {
            return cached;
        }

        byte[] data = ItemDefinition.itemModelStore.getFileDataAt(13, id, (byte) 1);
        ItemDefinition def = new ItemDefinition();
        def.cacheId = id;
        if (null != data) {
            def.readAll(new PacketBuffer(data), 1800363015);
        }
        ItemDefinition.imageCache.put(def, id);
        return def;
    }

    InputSampler() {
        samplesA = new int[500];
        samplesB = new int[500];
        timestamps = new long[500];
    }

    @Override
    public void run() {
        while (this.running) {
            // The arrays and count are touched only under lock, so anything that reads them under
            // the same lock sees them consistent.
            synchronized (this.lock) {
                // Once count reaches 500, new samples are dropped while it stays there.
                if (this.count < 500) {
                    this.samplesA[this.count] = UidCounter.currentX;
                    this.samplesB[this.count] = UidCounter.currentY;
                    this.timestamps[this.count] = UidCounter.currentTime;
                    this.count++;
                }
            }
            // Sleeps outside the lock so the lock is not held during the wait, giving about 20
            // samples a second.
            Sleeper.sleep(50);
        }
    }

    static int logScale(int value, byte extra) {
        // If logOfTwo holds ln 2, the result is 256·(log2(value) − 7): 256 gives 256, 128 gives 0,
        // 64 gives −256. A value of 0 gives −Infinity, which casts to Integer.MIN_VALUE; negative
        // values give NaN, which casts to 0.
        return (int) ((Math.log(value) / ScriptRuntime.logOfTwo - 7.0) * 256.0);
    }

}
