/*
 * Keeps an audio device topped up in 256-sample blocks mixed from a root AudioSource, chooses
 * which sources get mixed through eight priority queues, and separately advances a Mob's movement,
 * facing and animation each client cycle. pump is the audio entry point: it reopens the device
 * after failures, grows the buffer when a block will not fit, calls mixSamples until the fill
 * target is met, and calls skipSamples when no mix has run for a while. mixSamples runs its
 * priority pass through enqueue and the heads and tails arrays only after pendingSamples has
 * counted down. The device hooks openDevice, onStop, onTick, onUnderrun and closeDevice do nothing
 * here, and getCapacity just returns capacity. pump, flush, setSink and close are synchronized on
 * the instance, while moveActor, getUtf8Length and the other static helpers touch none of the
 * audio fields.
 */
package unnamed;

import java.util.concurrent.ScheduledExecutorService;

public class SoundSystem {

    /**
     * Block of mixed samples. pump does nothing while it is null, and close sets it to null.
     */
    protected int[] sampleBuffer;
    /**
     * Synced time of the last mix. mixSamples resets it and pump's catch-up loop advances it one
     * block step at a time.
     */
    long lastTime = SlotRegistry.getSyncedTime(-1867500284);
    /**
     * offset plus writeCursor is the fill target pump writes up to. pump retunes writeCursor from
     * measured lag each check window and pulls it back when the buffer is too small.
     */
    int offset;
    int writeCursor;
    /**
     * Device buffer size in samples, passed to openDevice. It grows by 1024 each time a block will
     * not fit, up to 16384.
     */
    int capacity;
    /**
     * Time at which pump may reopen the device; 0 means no retry is pending.
     */
    long retryTime = 0L;
    /**
     * Largest number of samples the device played between two pump calls in the current check
     * window.
     */
    int maxLag = 0;
    /**
     * maxLag of the previous window; writeCursor becomes the smaller of the two.
     */
    int lastLag = 0;
    /**
     * Value of available after pump's last fill, the baseline for the next call's lag measurement.
     */
    int position = 0;
    /**
     * Time after which pump runs its next lag check.
     */
    long nextCheck = 0L;
    /**
     * Shared by all instances; close shuts it down once neither poller slot of the shared loader
     * is filled.
     */
    static ScheduledExecutorService executor;
    /**
     * Set when the device is reopened or flushed; the next lag check then discards its window
     * instead of using it.
     */
    boolean dirty = true;
    /**
     * Samples left before mixSamples runs its next priority pass. Each pass adds
     * StateInitializer.stateFlag >> 4, and the value is never left negative.
     */
    int pendingSamples = 0;
    /**
     * When set, mixSamples clears two ints per sample instead of one.
     */
    protected static boolean stereo;
    AudioSource sink;
    /**
     * Total of AudioSource.available() costs one priority pass may spend before it stops visiting
     * sources.
     */
    int mixLimit = 32;
    /**
     * Eight singly linked queues, one per priority bucket (priority >> 5), chained through
     * AudioSource.next. tails holds each queue's last node, so enqueue appends without walking the
     * list.
     */
    AudioSource[] heads = new AudioSource[8];
    AudioSource[] tails = new AudioSource[8];
    /**
     * Swaps the root source. Because the method is synchronized it never changes during pump.
     * While it is null, mixSamples only clears the buffer and skipSamples only counts.
     */
    public final synchronized void setSink(AudioSource sink, int i) {
        this.sink = sink;
    }

    /**
     * Hook called by flush. Any exception it throws makes flush report onUnderrun and schedule a
     * reopen.
     */
    protected void onStop(int i) throws Exception {
    }

    /**
     * Tops up the device to offset + writeCursor samples in 256-sample blocks, then once per 2000
     * time units retunes writeCursor from the measured lag. A failure in that part reports
     * onUnderrun and blocks further mixing until retryTime. A second step skips blocks when no mix
     * has run for over 5000 units, so the sources keep their place in time.
     */
    public final synchronized void pump(int i) {
        if (null == this.sampleBuffer) return;
        long time = SlotRegistry.getSyncedTime(-1867500284);

        try {
            // A retry is pending. Wait until retryTime, then reopen at the current capacity and
            // mark dirty, so the next lag check starts a fresh window.
            if (0L != this.retryTime) {
                if (time < this.retryTime) return;

                this.openDevice(this.capacity, 742720329);
                this.retryTime = 0L;
                this.dirty = true;
            }

            // position minus available is the number of samples played since the last call, and
            // maxLag keeps the largest in the window. For example, position 1024 with available
            // 300 records 724.
            int available = this.getCapacity(-1573553273);
            if (this.position - available > this.maxLag) {
                this.maxLag = this.position - available;
            }

            // Clamp the target so one more block always fits in 16384: any cursor above 16128
            // becomes 16128.
            int cursor = this.writeCursor + this.offset;
            if (cursor + 256 > 16384) {
                cursor = 16128;
            }
            // The next block would not fit the current buffer, so grow it by 1024 (capped at
            // 16384), reopen, and treat it as empty. If the block still does not fit, pull the
            // cursor back to capacity - 256 and store the matching writeCursor, so later calls use
            // the smaller target.
            if (cursor + 256 > this.capacity) {
                this.capacity += 1024;
                if (this.capacity > 16384) {
                    this.capacity = 16384;
                }
                this.onUnderrun(-23176355);
                this.openDevice(this.capacity, 742720329);
                available = 0;
                this.dirty = true;
                if (cursor + 256 > this.capacity) {
                    cursor = this.capacity - 256;
                    this.writeCursor = cursor - this.offset;
                }
            }
            // Mix whole blocks until the target is reached, so available can overshoot by up to
            // 255. For example, available 0 and cursor 600 mixes three blocks and ends at 768.
            while (available < cursor) {
                this.mixSamples(this.sampleBuffer, 256);
                this.onTick();
                available += 256;
            }
            // Once per window: a dirty window is only discarded. Two windows in a row with no
            // playback count as a stalled device, which reports onUnderrun and waits 2000 without
            // updating position. Otherwise writeCursor takes the smaller of the two windows'
            // largest drains, so 700 and 512 give 512.
            if (time > this.nextCheck) {
                if (!this.dirty) {
                    if (0 == this.maxLag && this.lastLag == 0) {
                        this.onUnderrun(103837464);
                        this.retryTime = time + 2000L;
                        return;
                    }
                    this.writeCursor = Math.min(this.lastLag, this.maxLag);
                    this.lastLag = this.maxLag;
                } else {
                    this.dirty = false;
                }
                this.maxLag = 0;
                this.nextCheck = time + 2000L;
            }
            // Remember the fill level for the next call's lag measurement.
            this.position = available;
        } catch (Exception e) {
            this.onUnderrun(-892812272);
            this.retryTime = time + 2000L;
        }
        try {
            // A gap over 500000 skips nothing in this pass. Otherwise each skipped block advances
            // lastTime by 256000 / StateInitializer.stateFlag (8 when it is 32000) until lastTime
            // is within 5000 of now. Because mixSamples sets lastTime to now, this loop only runs
            // when no block was mixed recently.
            if (time > this.lastTime + 500000L) {
                time = this.lastTime;
            }
            while (time > 5000L + this.lastTime) {
                this.skipSamples(256, 1488629152);
                this.lastTime += (long) (256000 / StateInitializer.stateFlag);
            }
        } catch (Exception e) {
            this.lastTime = time;
        }
    }

    /**
     * Marks the window dirty and asks the device to stop. If that fails, it reports onUnderrun and
     * makes pump wait 2000 before reopening.
     */
    public final synchronized void flush(int i) {
        this.dirty = true;
        try {
            this.onStop(-1285037243);
        } catch (Exception e) {
            this.onUnderrun(-827553787);
            this.retryTime = SlotRegistry.getSyncedTime(-1867500284) + 2000L;
        }
    }

    /**
     * Unlike flush, this is not synchronized. It only sets the flag that makes pump's next lag
     * check discard its window.
     */
    public final void markDirty(int i) {
        this.dirty = true;
    }

    /**
     * Device hook with an empty body; nothing in this class calls it.
     */
    protected void closeDevice(int i) throws Exception {
    }

    /**
     * Produces length samples in buffer. It clears the buffer, runs a priority pass over the
     * source tree if pendingSamples has run out, then lets the sink mix in. The pass starts from
     * the sink and spends about mixLimit of available() cost, enabling sources from the highest
     * bucket down and queueing each visited source's children at a scaled priority.
     */
    final void mixSamples(int[] buffer, int length) {
        int clearLength = length;
        if (stereo) {
            clearLength <<= 1;
        }
        ArrayUtils.clearInts(buffer, 0, clearLength);
        // A pass runs only when the countdown reaches 0 or below. Adding
        // StateInitializer.stateFlag >> 4 back spaces passes that many samples apart, for example
        // 2000 when it is 32000.
        this.pendingSamples -= length;
        if (null != this.sink && this.pendingSamples <= 0) {
            this.pendingSamples += StateInitializer.stateFlag >> 4;
            Mixer.prepare(this.sink, 2069353782);
            // The sink enters the queues at its own maxLevel, in bucket maxLevel >> 5.
            this.enqueue(this.sink, this.sink.maxLevel(), -967266641);
            int totalCost = 0;
            // pendingMask holds one bit per bucket that may still hold sources. level walks from 7
            // down to 0, then goes negative to revisit buckets with a higher threshold.
            int pendingMask = 255;
            int level = 7;
            // Visit the priority buckets from highest to lowest until the mix budget is used up
            outer:
            while (pendingMask != 0) {
                int bucket;
                int threshold;
                // A negative level maps to bucket level & 3 with threshold -(level >> 2). So -1
                // gives bucket 3 and threshold 1, -4 gives bucket 0 and threshold 1, and -5 gives
                // bucket 3 and threshold 2.
                if (level < 0) {
                    bucket = level & 3;
                    threshold = -(level >> 2);
                } else {
                    bucket = level;
                    threshold = 0;
                }
                // bits has this bucket's flag at bit 0 and the flag four buckets higher at bit 4.
                // One level therefore visits bucket b at this threshold, then b + 4 at threshold +
                // 1; level 3 visits bucket 3 at 0 and bucket 7 at 1.
                int bits = pendingMask >>> bucket & 0x11111111;
                inner:
                while (true) {
                    // No flagged bucket is left at this level, so move to the next lower level.
                    if (bits == 0) {
                        level--;
                        continue outer;
                    }
                    if ((bits & 1) != 0) {
                        // Clear the bucket's flag. It is set again if any source is skipped and
                        // left in the queue.
                        pendingMask &= ~(1 << bucket);
                        AudioSource previous = null;
                        AudioSource node = this.heads[bucket];
                        while (null != node) {
                            AbstractSlot group = node.output;
                            // A source whose output group has already spent more than threshold is
                            // skipped. It stays queued for a later level with a higher threshold.
                            if (null != group && group.slot > threshold) {
                                pendingMask |= 1 << bucket;
                                previous = node;
                                node = node.next;
                                continue;
                            }
                            // Visiting enables the source and charges its available() cost to the
                            // pass total and to its group's slot, which later thresholds are
                            // compared against.
                            node.enabled = true;
                            int cost = node.available();
                            totalCost += cost;
                            if (null != group) {
                                group.slot += cost;
                            }
                            // Budget spent: leave both loops. This source stays linked, and the
                            // clean-up below empties every queue.
                            if (totalCost >= this.mixLimit) {
                                break inner;
                            }
                            // Children are queued at parent priority * child maxLevel >> 8, so 200
                            // * 128 >> 8 = 100, which is bucket 3. A child can land in the bucket
                            // being walked; since next is read after this, it is visited in the
                            // same walk.
                            AudioSource child = node.firstChild();
                            if (child != null) {
                                int priority = node.position;
                                for (; child != null; child = node.nextChild()) {
                                    this.enqueue(child, priority * child.maxLevel() >> 8, -1752874112);
                                }
                            }
                            // Unlink the visited source, fixing the head when it was first and the
                            // tail when it was last.
                            AudioSource next = node.next;
                            node.next = null;
                            if (null == previous) {
                                this.heads[bucket] = next;
                            } else {
                                previous.next = next;
                            }
                            if (next == null) {
                                this.tails[bucket] = previous;
                            }
                            node = next;
                        }
                    }
                    bucket += 4;
                    threshold++;
                    bits >>>= 4;
                }
                // Reached only through break inner, when the budget ran out.
                break;
            }
            // Empty all eight queues and clear each node's next pointer, so no chain carries over
            // into the next pass.
            for (int i = 0; i < 8; i++) {
                AudioSource node = this.heads[i];
                this.tails[i] = null;
                this.heads[i] = null;
                AudioSource next;
                for (; null != node; node = next) {
                    next = node.next;
                    node.next = null;
                }
            }
        }
        if (this.pendingSamples < 0) {
            this.pendingSamples = 0;
        }
        // The sink mixes into the buffer whether or not a pass ran for this block.
        if (this.sink != null) {
            this.sink.mixSamples(buffer, 0, length);
        }
        // Recording the mix time tells pump's catch-up step that audio is current.
        this.lastTime = SlotRegistry.getSyncedTime(-1867500284);
    }

    /**
     * Advances one Mob by a client cycle, in this order: the overhead text timer, one of three
     * movement modes, a bounds reset, turning, then the movement, overlay and spot animation
     * frames. The modes are approaching a forced move's start, interpolating the forced move, and
     * stepping toward a queued waypoint. Scene units are 128 per tile, so tile * 128 + size * 64
     * is the centre of an actor size tiles wide. deltaX and deltaY are not read.
     */
    static final void moveActor(Mob actor, int deltaX, int deltaY) {
        // The overhead text's remaining cycles; at 0 the text leaves.
        if (actor.animStep > 0 && --actor.animStep == 0) {
            actor.overheadText = null;
        }
        movement:
        {
            // Before the forced move starts, close 1/dz of the remaining distance to its start
            // each cycle; sceneX 1000, target 1280 and dz 4 moves 70. dz is at least 1, so on the
            // start cycle the actor lands exactly on the point.
            if (actor.forceMoveStartCycle >= client.cycle) {
                int dz = Math.max(1, actor.forceMoveStartCycle - client.cycle);
                int cx = actor.size * 64 + actor.forceMoveStartX * 128;
                int cy = actor.forceMoveStartY * 128 + actor.size * 64;
                actor.sceneX += (cx - actor.sceneX) / dz;
                actor.sceneY += (cy - actor.sceneY) / dz;
                actor.trackCount = 0;
                actor.targetOrientation = actor.forceMoveDirection;
            } else if (actor.forceMoveEndCycle >= client.cycle) {
                // flag 1 means interpolate now. That happens on the last cycle, when no spot
                // animation is active, when its config is missing or frame-counted, or once the
                // current frame of a duration-based one has run its time. Otherwise the actor
                // holds its place.
                int flag = actor.forceMoveEndCycle != client.cycle && (-1 != actor.spotAnimation && 0 == actor.spotDisabled) ? 0 : 1;
                if (0 == flag) {
                    ObjectDefinition curConfig = Precedence.loadConfig(actor.spotAnimation, -451128726);
                    if (curConfig == null || curConfig.hasModels(-814838640)) {
                        flag = 1;
                    } else {
                        flag = actor.sequenceClock + 1 > curConfig.modelTypes[actor.modelState] ? 1 : 0;
                    }
                }
                if (0 != flag) {
                    // Linear interpolation between start and end; duration 10 and elapsed 3 gives
                    // (start * 7 + end * 3) / 10.
                    int duration = actor.forceMoveEndCycle - actor.forceMoveStartCycle;
                    int elapsed = client.cycle - actor.forceMoveStartCycle;
                    int startX = actor.size * 64 + actor.forceMoveStartX * 128;
                    int startY = actor.forceMoveStartY * 128 + actor.size * 64;
                    int endX = actor.forceMoveEndX * 128 + actor.size * 64;
                    int endY = actor.forceMoveEndY * 128 + actor.size * 64;
                    actor.sceneX = (startX * (duration - elapsed) + elapsed * endX) / duration;
                    actor.sceneY = (endY * elapsed + startY * (duration - elapsed)) / duration;
                }
                actor.trackCount = 0;
                actor.targetOrientation = actor.forceMoveDirection;
                actor.animId = actor.targetOrientation;
            } else {
                // Path mode starts from the idle sequence, and the walk choice below replaces it
                // only when the actor actually steps.
                actor.secondaryId = actor.lastSecondaryId;
                if (0 == actor.historyCount) {
                    actor.trackCount = 0;
                } else {
                    // An active spot animation holds the actor in place this cycle when its config
                    // has ambientSound 0 (with timeoutTicks above 0) or minimapIcon 0 (otherwise).
                    // trackCount counts those held cycles, and each one later buys a faster step.
                    if (actor.spotAnimation != -1 && 0 == actor.spotDisabled) {
                        ObjectDefinition objectDefinition = Precedence.loadConfig(actor.spotAnimation, -1919238580);
                        if (actor.timeoutTicks > 0 && 0 == objectDefinition.ambientSound) {
                            actor.trackCount++;
                            break movement;
                        }

                        if (actor.timeoutTicks <= 0 && 0 == objectDefinition.minimapIcon) {
                            actor.trackCount++;
                            break movement;
                        }
                    }
                    int oldX = actor.sceneX;
                    int oldY = actor.sceneY;
                    // The target is the waypoint at index historyCount - 1. Lowering historyCount
                    // moves on to the entry below it.
                    int desX = actor.pathX[actor.historyCount - 1] * 128 + actor.size * 64;
                    int desY = actor.size * 64 + 128 * actor.pathY[actor.historyCount - 1];
                    // Facing uses 2048 units per turn: 0 when only Y falls, 512 when only X falls,
                    // 1024 when only Y rises, 1536 when only X rises, and the diagonals in
                    // between. If the actor is already on the point, the old value stays.
                    if (oldX < desX) {
                        if (oldY < desY) {
                            actor.targetOrientation = 1280;
                        } else if (oldY > desY) {
                            actor.targetOrientation = 1792;
                        } else {
                            actor.targetOrientation = 1536;
                        }
                    } else if (oldX > desX) {
                        if (oldY < desY) {
                            actor.targetOrientation = 768;
                        } else if (oldY > desY) {
                            actor.targetOrientation = 256;
                        } else {
                            actor.targetOrientation = 512;
                        }
                    } else if (oldY < desY) {
                        actor.targetOrientation = 1024;
                    } else if (oldY > desY) {
                        actor.targetOrientation = 0;
                    }
                    MovementSpeed isRunning = actor.pathOrientations[actor.historyCount - 1];
                    // More than 256 units (two tiles) away on either axis: snap to the waypoint
                    // and consume it instead of walking.
                    if (desX - oldX > 256 || desX - oldX < -256 || desY - oldY > 256 || desY - oldY < -256) {
                        actor.sceneX = desX;
                        actor.sceneY = desY;
                        --actor.historyCount;
                        if (actor.timeoutTicks > 0) {
                            --actor.timeoutTicks;
                        }
                        break movement;
                    }
                    // Signed turn from the current facing to the travel direction, folded to
                    // -1024..1023. Target 1536 with facing 0 gives -512, which picks the left
                    // walk. Up to 256 either way uses the forward walk, the back walk covers the
                    // rest, and a missing (-1) choice falls back to walkAnimId.
                    int directionChanged = actor.targetOrientation - actor.animId & 2047;
                    if (directionChanged > 1024) {
                        directionChanged -= 2048;
                    }
                    int idle = actor.walkBackAnimId;
                    if (directionChanged >= -256 && directionChanged <= 256) {
                        idle = actor.walkAnimId;
                    } else if (directionChanged >= 256 && directionChanged < 768) {
                        idle = actor.walkRightAnimId;
                    } else if (directionChanged >= -768 && directionChanged <= -256) {
                        idle = actor.walkLeftAnimId;
                    }
                    if (-1 == idle) {
                        idle = actor.walkAnimId;
                    }
                    actor.secondaryId = idle;
                    // Step size per cycle starts at 4. It is 2 while turning toward the path with
                    // no facing target, and larger when more waypoints are queued or held cycles
                    // are being made up. Actors whose definition does not walk reach 6 and 8 one
                    // waypoint earlier.
                    int movementFactor = 4;

                    boolean walking = true;
                    if (actor instanceof Player) {
                        walking = ((Player) actor).definition.walks;
                    }

                    if (walking) {
                        if (actor.targetOrientation != actor.animId && (-1 == actor.pendingSpot && actor.rotationSpeed != 0)) {
                            movementFactor = 2;
                        }
                        if (actor.historyCount > 2) {
                            movementFactor = 6;
                        }
                        if (actor.historyCount > 3) {
                            movementFactor = 8;
                        }
                        if (actor.trackCount > 0 && actor.historyCount > 1) {
                            movementFactor = 8;
                            --actor.trackCount;
                        }
                    } else {
                        if (actor.historyCount > 1) {
                            movementFactor = 6;
                        }
                        if (actor.historyCount > 2) {
                            movementFactor = 8;
                        }
                        if (actor.trackCount > 0 && actor.historyCount > 1) {
                            movementFactor = 8;
                            --actor.trackCount;
                        }
                    }
                    // Speed then doubles or halves the step: 6 becomes 12 for FAST, and 2 becomes
                    // 1 for SLOW.
                    if (isRunning == MovementSpeed.FAST) {
                        movementFactor <<= 1;
                    } else if (isRunning == MovementSpeed.SLOW) {
                        movementFactor >>= 1;
                    }

                    // A step of 8 or more swaps the walk variant for its run variant, and 1 or
                    // less swaps it for its crawl variant, each only if that variant is defined
                    // (not -1).
                    if (movementFactor >= 8) {
                        if (actor.secondaryId == actor.walkAnimId && actor.runAnimId != -1) {
                            actor.secondaryId = actor.runAnimId;
                        } else if (actor.secondaryId == actor.walkBackAnimId && actor.runBackAnimId != -1) {
                            actor.secondaryId = actor.runBackAnimId;
                        } else if (actor.walkLeftAnimId == actor.secondaryId && actor.runLeftAnimId != -1) {
                            actor.secondaryId = actor.runLeftAnimId;
                        } else if (actor.secondaryId == actor.walkRightAnimId && -1 != actor.runRightAnimId) {
                            actor.secondaryId = actor.runRightAnimId;
                        }
                    } else if (movementFactor <= 1) {
                        if (actor.walkAnimId == actor.secondaryId && -1 != actor.crawlSequence) {
                            actor.secondaryId = actor.crawlSequence;
                        } else if (actor.secondaryId == actor.walkBackAnimId && -1 != actor.crawlBackSequence) {
                            actor.secondaryId = actor.crawlBackSequence;
                        } else if (actor.walkLeftAnimId == actor.secondaryId && actor.crawlLeftSequence != -1) {
                            actor.secondaryId = actor.crawlLeftSequence;
                        } else if (actor.secondaryId == actor.walkRightAnimId && -1 != actor.crawlRightSequence) {
                            actor.secondaryId = actor.crawlRightSequence;
                        }
                    }

                    // Move each axis by the step without passing the waypoint, so a diagonal moves
                    // equally on both axes until one of them arrives.
                    if (desX != oldX || desY != oldY) {
                        if (oldX < desX) {
                            actor.sceneX += movementFactor;
                            if (actor.sceneX > desX) {
                                actor.sceneX = desX;
                            }
                        } else if (oldX > desX) {
                            actor.sceneX -= movementFactor;
                            if (actor.sceneX < desX) {
                                actor.sceneX = desX;
                            }
                        }
                        if (oldY < desY) {
                            actor.sceneY += movementFactor;
                            if (actor.sceneY > desY) {
                                actor.sceneY = desY;
                            }
                        } else if (oldY > desY) {
                            actor.sceneY -= movementFactor;
                            if (actor.sceneY < desY) {
                                actor.sceneY = desY;
                            }
                        }
                    }

                    // Arriving consumes the waypoint and one timeout tick.
                    if (desX == actor.sceneX && desY == actor.sceneY) {
                        --actor.historyCount;
                        if (actor.timeoutTicks > 0) {
                            --actor.timeoutTicks;
                        }
                    }

                }
            }
        }
        // Leaving the scene area (128 to 13183 on either axis) cancels forced moves and effects
        // and puts the actor back on the first path entry.
        if (actor.sceneX < 128 || actor.sceneY < 128 || actor.sceneX >= 13184 || actor.sceneY >= 13184) {
            actor.spotAnimation = -1;
            actor.secondaryModel = -1;
            actor.forceMoveStartCycle = 0;
            actor.forceMoveEndCycle = 0;
            actor.sceneX = actor.pathX[0] * 128 + actor.size * 64;
            actor.sceneY = actor.size * 64 + 128 * actor.pathY[0];
            actor.resetCounters(1512245406);
        }
        // The actor held in RequestHeaders.sharedList gets the narrower range of 1536 to 11775.
        if (actor == RequestHeaders.sharedList && (actor.sceneX < 1536 || actor.sceneY < 1536 || actor.sceneX >= 11776 || actor.sceneY >= 11776)) {
            actor.spotAnimation = -1;
            actor.secondaryModel = -1;
            actor.forceMoveStartCycle = 0;
            actor.forceMoveEndCycle = 0;
            actor.sceneX = actor.pathX[0] * 128 + actor.size * 64;
            actor.sceneY = actor.pathY[0] * 128 + actor.size * 64;
            actor.resetCounters(2145717831);
        }
        // Turning only happens when rotationSpeed is nonzero.
        if (actor.rotationSpeed != 0) {
            if (-1 != actor.pendingSpot) {
                Mob other = null;
                // pendingSpot below limit indexes client.players; at or above it, client.entities
                // after subtracting limit. With limit 32768, the value 32770 is entity 2.
                int limit = GameConfig.largeNpcIndices ? 65536 : 32768;
                if (actor.pendingSpot < limit) {
                    other = client.players[actor.pendingSpot];
                } else if (actor.pendingSpot >= limit) {
                    other = client.entities[actor.pendingSpot - limit];
                }
                if (other != null) {
                    int dx = actor.sceneX - other.sceneX;
                    int dy = actor.sceneY - other.sceneY;
                    if (dx != 0 || dy != 0) {
                        // The atan2 result in radians times 325.949 (2048 / 2π) gives the 0..2047
                        // facing toward the other actor, and & 2047 wraps negative angles.
                        actor.targetOrientation = (int) (Math.atan2(dx, dy) * 325.949) & 2047;
                    }
                } else if (actor.dirtyFlag) {
                    actor.pendingSpot = -1;
                    actor.dirtyFlag = false;
                }
            }
            // A stored facing in lastNpcModel is applied once the actor has no waypoints or is
            // being held, then cleared.
            if (-1 != actor.lastNpcModel && (0 == actor.historyCount || actor.trackCount > 0)) {
                actor.targetOrientation = actor.lastNpcModel;
                actor.lastNpcModel = -1;
            }
            // delta is the gap from current to target facing, in 0..2047. Above 1024 the facing
            // steps down instead of up, and within rotationSpeed of either end it snaps to the
            // target.
            int delta = actor.targetOrientation - actor.animId & 2047;
            if (delta == 0 && actor.dirtyFlag) {
                actor.pendingSpot = -1;
                actor.dirtyFlag = false;
            }
            if (delta != 0) {
                actor.turnCycles++;
                boolean rotate = true;
                if (delta > 1024) {
                    actor.animId -= actor.instantTurn ? delta : 1730223223 * actor.rotationSpeed * 372079943;
                    if (delta < actor.rotationSpeed || delta > 2048 - actor.rotationSpeed) {
                        actor.animId = actor.targetOrientation;
                        rotate = false;
                    }
                    // A turn sequence replaces the idle one only when no other sequence is playing
                    // and the turn has either lasted over 25 cycles or is still unfinished.
                    if (!actor.instantTurn && actor.secondaryId == actor.lastSecondaryId && (actor.turnCycles > 25 || rotate)) {
                        if (-1 != actor.turnLeftSequence) {
                            actor.secondaryId = actor.turnLeftSequence;
                        } else {
                            actor.secondaryId = actor.walkAnimId;
                        }
                    }
                } else {
                    actor.animId += actor.instantTurn ? delta : 1730223223 * actor.rotationSpeed * 372079943;
                    if (delta < actor.rotationSpeed || delta > 2048 - actor.rotationSpeed) {
                        actor.animId = actor.targetOrientation;
                        rotate = false;
                    }
                    if (!actor.instantTurn && actor.secondaryId == actor.lastSecondaryId && (actor.turnCycles > 25 || rotate)) {
                        if (-1 != actor.turnRightSequence) {
                            actor.secondaryId = actor.turnRightSequence;
                        } else {
                            actor.secondaryId = actor.walkAnimId;
                        }
                    }
                }
                // Wrap the facing into 0..2047 and drop the one-shot instant turn.
                actor.animId &= 2047;
                actor.instantTurn = false;
            } else {
                actor.turnCycles = 0;
            }
        }
        // animationHollow stays false unless a duration-based spot animation sets it below.
        actor.animationHollow = false;
        ObjectDefinition objectDefinition3;
        // Movement sequence: a config counted by getHeight advances one frame per cycle. One with
        // modelIds advances when lastAnim exceeds the current frame's modelTypes duration. Any
        // other config, or a missing one, stops the sequence.
        if (actor.secondaryId != -1) {
            ObjectDefinition objectDefinition2 = Precedence.loadConfig(actor.secondaryId, -1134537816);
            if (objectDefinition2 != null) {
                if (objectDefinition2.hasModels(-1687124204) || objectDefinition2.modelIds == null) {
                    if (objectDefinition2.hasModels(-1038059920)) {
                        ++actor.lastStep;
                        int length = objectDefinition2.getHeight(2130581558);
                        if (actor.lastStep < length) {
                            Source.applyFrame(objectDefinition2, actor.lastStep, actor.sceneX, actor.sceneY, 1802078195);
                        } else {
                            // Past the end, mapPriority > 0 steps back that many frames to loop.
                            // With impassable set, faceDir counts loops, and reaching
                            // minimapPriority or an out-of-range frame resets all counters. With
                            // no step-back the sequence restarts at frame 0.
                            if (objectDefinition2.mapPriority > 0) {
                                actor.lastStep -= objectDefinition2.mapPriority;
                                if (objectDefinition2.impassable) {
                                    ++actor.faceDir;
                                }
                                if (actor.lastStep < 0 || actor.lastStep >= length || objectDefinition2.impassable && actor.faceDir >= objectDefinition2.minimapPriority) {
                                    actor.lastStep = 0;
                                    actor.lastAnim = 0;
                                    actor.faceDir = 0;
                                }
                            } else {
                                actor.lastAnim = 0;
                                actor.lastStep = 0;
                            }

                            Source.applyFrame(objectDefinition2, actor.lastStep, actor.sceneX, actor.sceneY, 281918432);
                        }
                    } else {
                        actor.secondaryId = -1;
                    }
                } else {
                    ++actor.lastAnim;
                    // With modelTypes[0] of 3, lastAnim reaches 4 on the fourth cycle, so frame 1
                    // starts with lastAnim 1.
                    if (actor.lastStep < objectDefinition2.modelIds.length && actor.lastAnim > objectDefinition2.modelTypes[actor.lastStep]) {
                        actor.lastAnim = 1;
                        ++actor.lastStep;
                        SoundLoader.drawSlot(objectDefinition2, actor.lastStep, actor.sceneX, actor.sceneY, 1281233177);
                    }
                    if (actor.lastStep >= objectDefinition2.modelIds.length) {
                        if (objectDefinition2.mapPriority > 0) {
                            actor.lastStep -= objectDefinition2.mapPriority;
                            if (objectDefinition2.impassable) {
                                ++actor.faceDir;
                            }
                            if (actor.lastStep < 0 || actor.lastStep >= objectDefinition2.modelIds.length || objectDefinition2.impassable && actor.faceDir >= objectDefinition2.minimapPriority) {
                                actor.lastAnim = 0;
                                actor.lastStep = 0;
                                actor.faceDir = 0;
                            }
                        } else {
                            actor.lastAnim = 0;
                            actor.lastStep = 0;
                        }
                        SoundLoader.drawSlot(objectDefinition2, actor.lastStep, actor.sceneX, actor.sceneY, 1281233177);
                    }
                }
            } else {
                actor.secondaryId = -1;
            }
        }
        // Overlay effect: it starts once client.cycle reaches cycleOffset and plays its sequence's
        // overlayId config once. secondaryModel is cleared at the end, or at once if the config is
        // missing or unusable.
        if (actor.secondaryModel != -1 && client.cycle >= actor.cycleOffset) {
            if (actor.secondaryFrame < 0) {
                actor.secondaryFrame = 0;
            }
            ItemDefinition spotAnimSequence = InputSampler.getSequenceDef(actor.secondaryModel, 68367371);
            int spotAnim = spotAnimSequence.overlayId;
            if (spotAnim != -1) {
                objectDefinition3 = Precedence.loadConfig(spotAnim, -1155931696);
                if (null != objectDefinition3) {
                    if (objectDefinition3.modelIds == null || objectDefinition3.hasModels(-1757941096)) {
                        if (objectDefinition3.hasModels(-1588876242)) {
                            ++actor.secondaryFrame;
                            int length = objectDefinition3.getHeight(2123425996);
                            if (actor.secondaryFrame < length) {
                                Source.applyFrame(objectDefinition3, actor.secondaryFrame, actor.sceneX, actor.sceneY, 2052001224);
                            } else if (actor.secondaryFrame < 0 || actor.secondaryFrame >= length) {
                                actor.secondaryModel = -1;
                            }
                        } else {
                            actor.secondaryModel = -1;
                        }
                    } else {
                        ++actor.healthScale;

                        if (actor.secondaryFrame < objectDefinition3.modelIds.length && actor.healthScale > objectDefinition3.modelTypes[actor.secondaryFrame]) {
                            actor.healthScale = 1;
                            ++actor.secondaryFrame;
                            SoundLoader.drawSlot(objectDefinition3, actor.secondaryFrame, actor.sceneX, actor.sceneY, 1281233177);
                        }

                        if (actor.secondaryFrame >= objectDefinition3.modelIds.length && (actor.secondaryFrame < 0 || actor.secondaryFrame >= objectDefinition3.modelIds.length)) {
                            actor.secondaryModel = -1;
                        }
                    }
                } else {
                    actor.secondaryModel = -1;
                }
            } else {
                actor.secondaryModel = -1;
            }
        }
        // The spot animation pauses (spotDisabled set to 1) while it is set, spotDisabled is at
        // most 1, its config has ambientSound 1, timeoutTicks is positive and no forced move is
        // under way. Otherwise it advances when spotDisabled is 0, and spotDisabled counts down by
        // one per cycle.
        if (actor.spotAnimation == -1 || (actor.spotDisabled > 1 || Precedence.loadConfig(actor.spotAnimation, -758696298).ambientSound != 1 || actor.timeoutTicks <= 0 || (actor.forceMoveStartCycle > client.cycle || actor.forceMoveEndCycle >= client.cycle))) {
            if (actor.spotAnimation != -1 && actor.spotDisabled == 0) {
                objectDefinition3 = Precedence.loadConfig(actor.spotAnimation, -546029881);
                if (objectDefinition3 != null) {
                    if (objectDefinition3.hasModels(-1241771452) || objectDefinition3.modelIds == null) {
                        if (objectDefinition3.hasModels(-1260392711)) {
                            ++actor.modelState;
                            int length = objectDefinition3.getHeight(1995147913);
                            if (actor.modelState < length) {
                                Source.applyFrame(objectDefinition3, actor.modelState, actor.sceneX, actor.sceneY, 127612945);
                            } else {
                                // At the end it loops back mapPriority frames. sequenceState
                                // counts loops, and reaching minimapPriority or landing outside
                                // the frames ends the spot animation.
                                actor.modelState -= objectDefinition3.mapPriority;
                                ++actor.sequenceState;
                                if (actor.sequenceState >= objectDefinition3.minimapPriority) {
                                    actor.spotAnimation = -1;
                                } else if (actor.modelState >= 0 && actor.modelState < length) {
                                    Source.applyFrame(objectDefinition3, actor.modelState, actor.sceneX, actor.sceneY, 1431429001);
                                } else {
                                    actor.spotAnimation = -1;
                                }
                            }
                        } else {
                            actor.spotAnimation = -1;
                        }
                    } else {
                        ++actor.sequenceClock;

                        if (actor.modelState < objectDefinition3.modelIds.length && actor.sequenceClock > objectDefinition3.modelTypes[actor.modelState]) {
                            actor.sequenceClock = 1;
                            ++actor.modelState;
                            SoundLoader.drawSlot(objectDefinition3, actor.modelState, actor.sceneX, actor.sceneY, 1281233177);
                        }
                        if (actor.modelState >= objectDefinition3.modelIds.length) {
                            actor.modelState -= objectDefinition3.mapPriority;
                            ++actor.sequenceState;
                            if (actor.sequenceState >= objectDefinition3.minimapPriority) {
                                actor.spotAnimation = -1;
                            } else if (actor.modelState >= 0 && actor.modelState < objectDefinition3.modelIds.length) {
                                SoundLoader.drawSlot(objectDefinition3, actor.modelState, actor.sceneX, actor.sceneY, 1281233177);
                            } else {
                                actor.spotAnimation = -1;
                            }
                        }
                        actor.animationHollow = objectDefinition3.hollow;
                    }
                } else {
                    actor.spotAnimation = -1;
                }
            }
            if (actor.spotDisabled > 0) {
                --actor.spotDisabled;
            }
        } else {
            actor.spotDisabled = 1;
        }
    }

    /**
     * This version reports the whole capacity; pump reads the result as samples still held by the
     * device.
     */
    protected int getCapacity(int i) throws Exception {
        return this.capacity;
    }

    /**
     * Called by pump with the capacity to open; empty here.
     */
    protected void openDevice(int newCapacity, int i) throws Exception {
    }

    /**
     * Called on each failure, buffer growth, stall and close; empty here.
     */
    protected void onUnderrun(int i) {
    }

    /**
     * Used instead of mixSamples when no output is wanted. It counts down pendingSamples, floored
     * at 0, and advances the sink without producing samples or running a priority pass.
     */
    final void skipSamples(int sampleCount, int _useless) {
        this.pendingSamples -= sampleCount;
        if (this.pendingSamples < 0) {
            this.pendingSamples = 0;
        }

        if (null != this.sink) {
            this.sink.skip(sampleCount);
        }
    }

    /**
     * Does nothing unless client.activePlayerIndex is non-negative and client.entities holds an
     * entity there. If so, it passes that entity with false to SampleResampler.processPlayerMove.
     */
    static void resetActiveSlot(int i) {
        if (client.activePlayerIndex >= 0 && null != client.entities[client.activePlayerIndex]) {
            SampleResampler.processPlayerMove(client.entities[client.activePlayerIndex], false, -1568414212);
        }
    }

    /**
     * Appends node to bucket priority >> 5 and stores priority in node.position, which mixSamples
     * uses to scale the node's children. priority must be 0..255; 100 lands in bucket 3. node.next
     * is not cleared here, so the node must arrive unlinked, as mixSamples leaves every node after
     * a pass.
     */
    final void enqueue(AudioSource node, int priority, int _useless) {
        int bucket = priority >> 5;
        AudioSource currentTail = this.tails[bucket];
        if (currentTail == null) {
            this.heads[bucket] = node;
        } else {
            currentTail.next = node;
        }
        this.tails[bucket] = node;
        node.position = priority;
    }

    static int getTableLength(int i) {
        return DataTables.values.length;
    }

    /**
     * Removes this system from the two poller slots of ImageAsset.sharedLoader. When both slots
     * are empty, the shared executor is shut down and the loader dropped. It then reports
     * onUnderrun and drops sampleBuffer, which makes later pump calls return at once.
     */
    public final synchronized void close(short unused) {
        if (null != ImageAsset.sharedLoader) {
            boolean allShutdown = true;

            for (int i = 0; i < 2; ++i) {
                if (this == ImageAsset.sharedLoader.pollers[i]) {
                    ImageAsset.sharedLoader.pollers[i] = null;
                }

                if (null != ImageAsset.sharedLoader.pollers[i]) {
                    allShutdown = false;
                }
            }

            if (allShutdown) {
                executor.shutdownNow();
                executor = null;
                ImageAsset.sharedLoader = null;
            }
        }

        this.onUnderrun(10320233);
        this.sampleBuffer = null;
    }

    /**
     * Always returns 2; no argument is read.
     */
    static int getChannels(int bitDepth, ScriptContext scriptContext, boolean stereo, int add) {
        return 2;
    }

    protected void onTick() throws Exception {
    }

    /**
     * Protected, so instances come from subclasses or code in this package.
     */
    protected SoundSystem() {
    }

    /**
     * Counts UTF-8 bytes per char: 1 up to 127, 2 up to 2047, and 3 otherwise, so "aé€" gives 6.
     * Each half of a surrogate pair counts 3, so a character outside the Basic Multilingual Plane
     * counts 6. add is not read.
     */
    public static int getUtf8Length(CharSequence cs, byte add) {
        int utfCount = 0;
        int csLength = cs.length();

        for(int i = 0; i < csLength; ++i) {
            char c = cs.charAt(i);
            if (c <= 127) {
                ++utfCount;
            } else if (c <= 2047) {
                utfCount += 2;
            } else {
                utfCount += 3;
            }
        }

        return utfCount;
    }
}
