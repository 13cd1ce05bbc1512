/*
 * Abstract base for moving actors, holding animation ids, a ten-entry path history with the head
 * at index 0, four parallel target slots, and a list of timed entries. addOrUpdateEntry and
 * removeEntry maintain nodes, which is kept sorted by each owner's order and capped at four
 * entries whenever it grows. enqueueHit picks one of the four slots shared by targetIds,
 * targetPriorities, targetValues, targetFlags and targetTimers, so those arrays must stay in step.
 * Static helpers push a value into several render settings and load cached WorldLoader
 * definitions.
 */
package unnamed;

public abstract class Mob extends Renderable {

    int[] targetFlags;
    int sceneY;
    int deathCycle;
    boolean idle = false;
    int size = 1;
    int lastRotation;
    int lastSecondaryId = -1;
    boolean skinEnabled;
    int animId;
    int walkRightAnimId;
    int modelState;
    int sequenceClock;
    int animFrame;
    int runBackAnimId;
    int walkBackAnimId;
    int walkLeftAnimId;
    int trackCount;
    int visibleFrom;
    int[] targetTimers;
    int runLeftAnimId;
    int runRightAnimId;
    byte overlayColour;
    boolean moving;
    int heading;
    int animStep;
    int[] targetIds;
    int tintSpeed;
    byte nextTargetSlot;
    int runAnimId;
    int[] targetPriorities;
    int spawnStep;
    int[] targetValues;
    int lastSequence;
    NodeList nodes;
    int pendingSpot;
    String overheadText;
    int lastNpcModel;
    boolean active;
    int secondaryId;
    int secondaryFrame;
    int lastAnim;
    int faceDir;
    int gfxId;
    int turnAnimId;
    int sceneX;
    int spotDisabled;
    int sequenceState;
    int secondaryModel;
    int gfxCounter;
    int healthScale;
    int[] pathX;
    int secondaryOffsetY;
    int hitMask;
    int hitMaskSecondary;
    int healthBar;
    int lastHealthBar;
    int lastPathIndex;
    int lastSpotAnimation = -1;
    int spotexSequence;
    int cycleOffset;
    int modelHeight;
    int lastOrientation;
    int visibleTo;
    int pendingAnimId;
    int spotAnimation;
    byte overlayMode;
    byte overlayLevel;
    int spotexState;
    byte overlayAlpha;
    int rotationSpeed;
    int historyCount;
    int timeoutTicks;
    int[] pathY;
    MovementSpeed[] pathOrientations;
    int lastStep;
    int walkAnimId;
    boolean dirtyFlag;
    int turnLeftSequence = -1;
    int turnRightSequence = -1;
    int crawlSequence = -1;
    int crawlBackSequence = -1;
    int crawlLeftSequence = -1;
    int crawlRightSequence = -1;
    int targetOrientation;
    int turnCycles;
    boolean instantTurn;
    boolean animationHollow;
    boolean overheadSuppressed;
    int forceMoveStartX;
    int forceMoveStartY;
    int forceMoveEndX;
    int forceMoveEndY;
    int forceMoveStartCycle;
    int forceMoveEndCycle;
    int forceMoveDirection;

    final void addOrUpdateEntry(int id, int baseX, int value, int offsetX, int timer, int flags, byte extra) {
        // level starts at the new key's level, so weakest ends as the entry whose owner level is
        // the highest one above it.
        Key2 key = CacheUtil.loadDefinition(id, -1237924055);
        MenuEntryList candidate = null,
                weakest = null;
        int level = key.level,
                count = 0;
        for (MenuEntryList entry = (MenuEntryList) nodes.takeFirst();
             null != entry;
             entry = (MenuEntryList) nodes.nextNode()) {
            ++count;
            // An entry for the same id is updated in place and nothing is inserted.
            if (entry.owner.id == key.id) {
                entry.addOrUpdate(baseX + offsetX, timer, flags, value, 2137835977);
                return;
            }
            // The new entry goes right after the last entry whose owner order is not greater than
            // the key's, or first if there is none.
            if (entry.owner.order <= key.order) {
                candidate = entry;
            }
            if (entry.owner.level > level) {
                weakest = entry;
                level = entry.owner.level;
            }
        }
        // With fewer than four entries, a new one is always added. Once full, it is added only if
        // some entry has a higher level; for example, four entries all at or below the key's level
        // mean the call does nothing.
        if (null != weakest || count < 4) {
            MenuEntryList entry = new MenuEntryList(key);
            if (candidate == null) {
                nodes.addFirst(entry);
            } else {
                NodeList.insertAfter(entry, candidate);
            }
            entry.addOrUpdate(baseX + offsetX, timer, flags, value, 2133542223);
            // Here weakest is non-null because the condition above required it when the list was
            // full; it is removed after the insert, so the count stays at four.
            if (count >= 4) {
                weakest.unlink();
            }
        }
    }


    boolean hasModel(int extra) {
        return false;
    }

    final void removeEntry(int id, int extra) {
        Key2 key = CacheUtil.loadDefinition(id, 1053476305);
        for (MenuEntryList entry = (MenuEntryList) nodes.takeFirst();
             entry != null;
             entry = (MenuEntryList) nodes.nextNode()) {
            // Matches by reference, so only the exact object that loadDefinition returned for the
            // id is removed, and only the first match.
            if (key == entry.owner) {
                entry.unlink();
                break;
            }
        }
    }

    final void enqueueHit(int objectId, int priority, int value, int flags, int now, int delay, int extra) {
        int allExpired = 1,
                noneExpired = 1,
                chosen = -1,
                variant = -1,
                brightness = 0,
                best;

        // A slot is live while its timer is later than now; the two flags record whether every
        // slot has expired or none has.
        for (var slot = 0; slot < 4; ++slot) {
            if (targetTimers[slot] > now) {
                allExpired = 0;
            } else {
                noneExpired = 0;
            }
        }

        if (objectId >= 0) {
            ObjectDefinition2 def = ObjectDefinition2Loader.load(objectId, (byte) 45);
            variant = def.variantId;
            brightness = def.brightness;
        }

        // All slots are live, so a slot is replaced only if the object has a definition. Variant 0
        // replaces the slot with the earliest timer and variant 1 the lowest priority; any other
        // variant overwrites slot 0.
        if (0 != noneExpired) {
            if (variant == -1) {
                return;
            }

            chosen = 0;
            best = 0;
            if (0 == variant) {
                best = targetTimers[0];
            } else if (variant == 1) {
                best = targetPriorities[0];
            }

            for (int k = 1; k < 4; ++k) {
                if (variant == 0) {
                    if (targetTimers[k] < best) {
                        chosen = k;
                        best = targetTimers[k];
                    }
                } else if (variant == 1 && targetPriorities[k] < best) {
                    chosen = k;
                    best = targetPriorities[k];
                }
            }

            // Example: priorities {5,3,7,4} give best 3 at slot 1; a new priority of 3 is
            // rejected, while 4 replaces slot 1.
            if (variant == 1 && best >= priority) {
                return;
            }
        } else {
            // Some slot has expired, so it searches round-robin from nextTargetSlot, which
            // restarts at 0 when every slot has expired. The cursor moves one past each slot it
            // checks.
            if (0 != allExpired) {
                nextTargetSlot = 0;
            }
            for (int attempt = 0; attempt < 4; ++attempt) {
                byte cursor = nextTargetSlot;
                nextTargetSlot = (byte) ((nextTargetSlot + 1) % 4);
                if (targetTimers[cursor] <= now) {
                    chosen = cursor;
                    break;
                }
            }
        }

        if (chosen < 0) {
            return;
        }

        targetIds[chosen] = objectId;
        targetPriorities[chosen] = priority;
        targetValues[chosen] = value;
        targetFlags[chosen] = flags;
        // Expiry is now plus the definition's brightness plus delay; brightness stays 0 when
        // objectId is negative.
        targetTimers[chosen] = now + brightness + delay;
    }

    final void resetCounters(int extra) {
        historyCount = 0;
        timeoutTicks = 0;
    }

    /**
     * -1 marks animation ids as unset. Target arrays get four slots and path arrays ten, matching
     * the bounds used by enqueueHit and the history shift.
     */
    Mob() {
        animId = -1;
        pendingAnimId = -1;
        heading = -1;
        turnAnimId = -1;
        animFrame = -1;
        walkAnimId = -1;
        walkBackAnimId = -1;
        walkLeftAnimId = -1;
        walkRightAnimId = -1;
        runAnimId = -1;
        runBackAnimId = -1;
        runLeftAnimId = -1;
        runRightAnimId = -1;
        overheadText = null;
        skinEnabled = false;
        animStep = 100;
        deathCycle = 0;
        tintSpeed = 0;
        nextTargetSlot = 0;
        targetIds = new int[4];
        targetPriorities = new int[4];
        targetTimers = new int[4];
        targetValues = new int[4];
        targetFlags = new int[4];
        nodes = new NodeList();
        pendingSpot = -1;
        dirtyFlag = false;
        lastNpcModel = -1;
        secondaryId = -1;
        lastStep = 0;
        lastAnim = 0;
        faceDir = 0;
        spotAnimation = -1;
        modelState = 0;
        sequenceClock = 0;
        spotDisabled = 0;
        sequenceState = 0;
        secondaryModel = -1;
        secondaryFrame = 0;
        healthScale = 0;
        cycleOffset = 0;
        modelHeight = 200;
        visibleFrom = -1;
        visibleTo = -1;
        lastSequence = 0;
        rotationSpeed = 32;
        historyCount = 0;
        pathX = new int[10];
        pathY = new int[10];
        pathOrientations = new MovementSpeed[10];
        trackCount = 0;
        timeoutTicks = 0;
        lastOrientation = -1;
    }

    static final void applyVolume(double volume) {
        // Applies the same value to rasterizer brightness, the texture provider (which must be a
        // ModelCache for the cast), the ItemDefinition3 model cache (cleared so cached models are
        // not reused) and the stored gamma setting.
        Rasterizer.setBrightness(volume);
        ((ModelCache) Rasterizer.textureProvider).setZoom(volume);
        ItemDefinition3.modelCache.clear();
        ClientUi.settings.setGamma(volume);
    }

    public static WorldLoader getObjectDef(int id, int extra) {
        // Cache first. On a miss it reads group 34, decodes if data exists, and always runs
        // postDecode, so missing data still yields a cached, post-processed default.
        WorldLoader cached = (WorldLoader) WorldLoader.cache.get(id);
        if (null != cached) {
            return cached;
        }
        byte[] data = WorldLoader.archive.getFileDataAt(34, id, (byte) 1);
        WorldLoader def = new WorldLoader();
        if (null != data) {
            def.decode(new PacketBuffer(data), (byte) 56);
        }
        def.postDecode(-470838788);
        WorldLoader.cache.put(def, id);
        return def;
    }

}
