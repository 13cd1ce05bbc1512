/*
 * A player actor that adds a definition, an optional appearance override, two animation sequences
 * and a name to Mob, and maintains the path history Mob allocates. moveTo and addWaypoint push a
 * new head tile into pathX, pathY and pathOrientations. A teleport, or a jump of more than 8 tiles
 * in moveTo, instead resets history and recomputes scene coordinates. getModel builds the rendered
 * model from the definition, an optional overlay sprite and a timed tint. Static helpers store
 * volume settings, look up sines and decode a 64x64 colour grid.
 */
package unnamed;

public final class Player extends Mob {

    AppearanceOverride modelBuilder;
    ActorDefinition definition;
    Sequence sequence;
    Sequence effect;
    String name = "";
    int flags = 31;
    static int sceneLevel = 1;
    // Counters giving each model override from an NPC update its own cache id.
    static long nextAnimId;
    static long nextEffectId;
    int levelOverride = -1;
    static int sceneLevelCap = 1;

    Player() {
    }

    void setColors(int[] colors, short[] textures, int extra) {
        if (modelBuilder == null) {
            modelBuilder = new AppearanceOverride(definition);
        }
        modelBuilder.setAll(colors, textures, (byte) -84);
    }

    void setName(String value, int extra) {
        // A null name is stored as an empty string, so getDisplayName can call isEmpty safely.
        name = value != null ? value : "";
    }

    void setFlags(int value, byte extra) {
        flags = value;
    }

    boolean hasFlag(int index, int extra) {
        if (index >= 0 && index <= 4) {
            return 0 != (flags & 1 << index);
        }
        return true;
    }

    final String getDisplayName(int extra) {
        // Without a name it falls back to the definition's name, using the transformed definition
        // unless the transform returns null.
        if (!name.isEmpty()) {
            return name;
        }

        ActorDefinition def = definition;

        if (null != def.transforms) {
            def = def.transform(-1447312355);
            if (null == def) {
                def = definition;
            }
        }

        return def.name;
    }

    final void moveTo(int x, int y, boolean teleport, int extra) {
        // A spot animation whose config has ambientSound 1 is cleared whenever the player moves.
        if (-1 != spotAnimation) {
            ObjectDefinition config = Precedence.loadConfig(spotAnimation, -888354950);
            if (config.ambientSound == 1) {
                spotAnimation = -1;
            }
        }
        if (!teleport) {
            int dx = x - pathX[0],
                    dy = y - pathY[0];
            // Moves within 8 tiles on each axis just push history. Example: head (10,10) to
            // (15,12) gives dx 5 and dy 2, so it is pushed; (20,10) gives dx 10, so history is
            // reset.
            if (dx >= -8 && dx <= 8 && dy >= -8 && dy <= 8) {
                // Capped at 9, so the shift writes at most index 9 of the ten-entry arrays.
                if (historyCount < 9) {
                    ++historyCount;
                }
                for (int h = historyCount; h > 0; --h) {
                    pathX[h] = pathX[h - 1];
                    pathY[h] = pathY[h - 1];
                    pathOrientations[h] = pathOrientations[h - 1];
                }
                pathX[0] = x;
                pathY[0] = y;
                pathOrientations[0] = MovementSpeed.NORMAL;
                return;
            }
        }
        // Scene coordinates are tile × 128 plus size × 64, the centre of the footprint; for
        // example, tile 3 with size 1 gives 448.
        historyCount = 0;
        timeoutTicks = 0;
        trackCount = 0;
        pathX[0] = x;
        pathY[0] = y;
        sceneX = size * 64 + pathX[0] * 128;
        sceneY = size * 64 + pathY[0] * 128;
    }

    @Override
    protected final Model getModel(int extra) {
        if (definition == null) {
            return null;
        }
        // The primary config is used only while a spot animation is set and not disabled. The
        // secondary is loaded when it differs from the last one, or when there is no primary.
        ObjectDefinition primaryDef = -1 != spotAnimation && spotDisabled == 0 ? Precedence.loadConfig(spotAnimation, 126842870) : null;
        ObjectDefinition secondaryDef = -1 != secondaryId && (lastSecondaryId != secondaryId || primaryDef == null) ? Precedence.loadConfig(secondaryId, -1545464058) : null;
        Model model = definition.getModel(primaryDef, modelState, secondaryDef, lastStep, effect, -804582587);
        if (model == null) {
            return null;
        }
        model.computeCylinderBounds();
        modelHeight = model.height;
        // The face count is taken before any overlay merge, so textureLimit covers only the base
        // model's faces.
        int tint = model.faceCount;
        if (-1 != secondaryModel && -1 != secondaryFrame) {
            Model overlay = InputSampler.getSequenceDef(secondaryModel, -1614910526).getSprite(secondaryFrame, 583517159);
            if (overlay != null) {
                overlay.translate(0, -secondaryOffsetY, 0);
                Model[] models = {model, overlay};
                model = new Model(models, 2);
            }
        }
        if (definition.size == 1) {
            model.boundsPadded = true;
        }
        // The tint applies only while dbTick lies in [visibleFrom, visibleTo); otherwise
        // textureLevel 0 switches it off.
        if (overlayLevel != 0 && client.dbTick >= visibleFrom && client.dbTick < visibleTo) {
            model.ambientLight = overlayColour;
            model.textureShade = overlayAlpha;
            model.texturePriority = overlayMode;
            model.textureLevel = overlayLevel;
            model.textureLimit = (short) tint;
        } else {
            model.textureLevel = 0;
        }
        return model;
    }

    void setFrame(int slot, int frameId, short delay, byte extra) {
        if (modelBuilder == null) {
            modelBuilder = new AppearanceOverride(definition);
        }
        modelBuilder.setEntry(slot, frameId, delay, (short) 150);
    }

    final void addWaypoint(int direction, MovementSpeed orientation, int extra) {
        int x = pathX[0],
                y = pathY[0];
        // Directions 0 to 7 step by (-1,+1), (0,+1), (+1,+1), (-1,0), (+1,0), (-1,-1), (0,-1) and
        // (+1,-1); any other value repeats the head tile. Unlike moveTo, there is no distance
        // check and scene coordinates are not recomputed.
        if (0 == direction) {
            --x;
            ++y;
        }
        if (1 == direction) {
            ++y;
        }
        if (2 == direction) {
            ++x;
            ++y;
        }
        if (3 == direction) {
            --x;
        }
        if (4 == direction) {
            ++x;
        }
        if (direction == 5) {
            --x;
            --y;
        }
        if (6 == direction) {
            --y;
        }
        if (7 == direction) {
            ++x;
            --y;
        }
        if (spotAnimation != -1) {
            ObjectDefinition config = Precedence.loadConfig(spotAnimation, 923691810);
            if (config.ambientSound == 1) {
                spotAnimation = -1;
            }
        }
        if (historyCount < 9) {
            ++historyCount;
        }
        for (int h = historyCount; h > 0; --h) {
            pathX[h] = pathX[h - 1];
            pathY[h] = pathY[h - 1];
            pathOrientations[h] = pathOrientations[h - 1];
        }
        pathX[0] = x;
        pathY[0] = y;
        pathOrientations[0] = orientation;
    }

    void setSequence(Sequence seq, byte extra) {
        sequence = seq;
    }

    void clearModelData(int extra) {
        modelBuilder = null;
    }

    void clearEffect(int extra) {
        effect = null;
    }

    Sequence getSequence(byte extra) {
        return sequence;
    }

    void setEffect(Sequence effect, int extra) {
        this.effect = effect;
    }

    @Override
    final boolean hasModel(int extra) {
        return null != this.definition;
    }

    short[] getVertices(short extra) {
        if (null != modelBuilder) {
            return modelBuilder.getTextures((byte) -114);
        }
        return this.definition.getTextures((byte) 1);
    }

    int[] getTriangles(int extra) {
        if (modelBuilder != null) {
            return modelBuilder.getColors(1293507413);
        }
        return this.definition.getColors(303356409);
    }

    void clearSequence(int extra) {
        sequence = null;
    }

    static final void setMusicVolume(int volume, int extra) {
        // Clamps to 0..127; for example, 200 becomes 127 and -5 becomes 0.
        int min = Math.min(Math.max(volume, 0), 127);
        ClientUi.settings.setColorC(min, -1384124032);
    }

    /**
     * Sets the music volume (0 to 255). Turning it on from 0 starts the current track and turning
     * it off stops the music, as BoundedRange.updateTargetId does.
     */
    static final void setVolume(int volume, int extra) {
        int current = ClientUi.settings.getColorA(0);
        // The setting is written only on change; with targetId -1, turning the volume up from 0
        // just stores the new value.
        if (volume != current) {
            if (current == 0 && client.targetId != -1) {
                StateInitializer.initState(2, SlotRegistry.modelCache, client.targetId, 0, volume, false, 0);
                client.locked = false;
            } else if (volume == 0) {
                StateReset.reset(0);
                client.locked = false;
            }
            ClientUi.settings.setColorA(volume, (byte) 0);
        }
    }

    public static int getSin(int angle, int extra) {
        // The mask wraps any angle, negatives included, into 0..16383; for example, 16384 maps to
        // 0 and -1 maps to 16383.
        return TrigTables.sine[angle & 0x3fff];
    }

    // World-map ground colours: one three-byte RGB value per tile of a 64x64 region.
    static Grid64 createTerrain(byte[] data, byte dummy) {
        PacketBuffer buffer = new PacketBuffer(data);
        // 4096 is 64 × 64, and each entry takes three bytes, so data must supply 12288 bytes.
        int[] colours = new int[4096];
        for (int i = 0; i < 4096; i++) {
            colours[i] = buffer.readUnsignedMediumMixed(0);
        }
        return new Grid64(colours);
    }
}
