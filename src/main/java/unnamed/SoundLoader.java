package unnamed;

public class SoundLoader {
    // The loader of queued sound effects, made on first use from the sound effect and sample archives.
    static SoundLoader effects;
    CacheArchive primaryArchive;
    CacheArchive secondaryArchive;
    BucketTable soundCache;
    BucketTable bankCache;

    SoundSource loadSound(final int bankHash, final int fileId, final int[] sizeHints, final byte flags) {
        // Key mixes the rotated bank hash with the file id; bit 32 stays clear, keeping these keys
        // apart from bank keys.
        final long combinedKey = fileId ^ ((bankHash << 4 & 0xFFFF) | bankHash >>> 12) | (bankHash << 16 & 0xFFFF0000);
        final SoundSource cachedSound = (SoundSource)this.soundCache.find(combinedKey);
        if (null != cachedSound) {
            return cachedSound;
        }
        // A non-positive budget in sizeHints[0] blocks new decoding, but cached clips are still
        // returned.
        if (null != sizeHints && sizeHints[0] <= 0) {
            return null;
        }
        final SoundEffect loadedEffect = SoundEffect.load(this.primaryArchive, bankHash, fileId);
        if (null == loadedEffect) {
            return null;
        }
        final SoundSource clip = loadedEffect.toSound();
        this.soundCache.insert(clip, combinedKey);
        if (null != sizeHints) {
            // The budget drops by the clip's sample count, so it can go negative.
            sizeHints[0] -= clip.samples.length;
        }
        return clip;
    }

    public SoundSource getSoundByIndex(final int soundIndex, final int[] sizeHints, final int unused) {
        final int fileCount = this.primaryArchive.getGroupCount(919082919);
        // With a single group, the index selects a file in group 0; otherwise it selects a group
        // holding exactly one file. Any other layout throws.
        if (fileCount == 1) {
            return this.loadSound(0, soundIndex, sizeHints, (byte)14);
        }
        final int childCount = this.primaryArchive.getFileCount(soundIndex, -1300292857);
        if (childCount == 1) {
            return this.loadSound(soundIndex, 0, sizeHints, (byte)22);
        }
        throw new RuntimeException();
    }

    public SoundLoader(final CacheArchive primaryArchive, final CacheArchive secondaryArchive) {
        this.bankCache = new BucketTable(256);
        this.soundCache = new BucketTable(256);
        this.primaryArchive = primaryArchive;
        this.secondaryArchive = secondaryArchive;
    }

    static final void resetView(final int unused) {
        client.currentView = client.defaultView;
        WorldSelector.flagSet = true;
    }

    public SoundSource getSoundByFlag(final int soundIndex, final int[] sizeHints, final int unused) {
        final int groupCount = this.secondaryArchive.getGroupCount(919082919);
        if (groupCount == 1) {
            return this.loadBank(0, soundIndex, sizeHints, -1578715416);
        }
        final int fileCount = this.secondaryArchive.getFileCount(soundIndex, -568482651);
        if (fileCount == 1) {
            return this.loadBank(soundIndex, 0, sizeHints, -1678716934);
        }
        throw new RuntimeException();
    }

    SoundSource loadBank(final int groupId, final int fileId, final int[] sizeHints, final int unused) {
        // Same key rotation as loadSound, with bit 32 then set by the XOR below.
        long key = ((groupId << 4 & 65535) | groupId >>> 12);
        key = (fileId ^ key | groupId << 16);
        // bit 32 keeps bank keys apart from sound effect keys in the shared cache
        key ^= 4294967296L;
        SoundSource clip = (SoundSource)this.soundCache.find(key);
        if (clip != null) {
            return clip;
        }
        if (null != sizeHints && sizeHints[0] <= 0) {
            return null;
        }
        // The decoded bank is cached under the same key, so a clip that failed for lack of budget
        // can be retried later without re-reading the archive.
        VorbisStream bank = (VorbisStream)this.bankCache.find(key);
        if (bank == null) {
            bank = VorbisStream.openStream(this.secondaryArchive, groupId, fileId);
            if (null == bank) {
                return null;
            }
            this.bankCache.insert(bank, key);
        }
        clip = bank.decodeToPcm(sizeHints);
        if (clip == null) {
            return null;
        }
        // The bank leaves the cache only after a clip has been produced; a null result leaves it
        // cached.
        bank.unlink();
        this.soundCache.insert(clip, key);
        return clip;
    }

    static void drawSlot(final ObjectDefinition definition, final int slot, final int x, final int y, final int unused) {
        // At most 50 queued entries, and nothing is queued when the area-sound volume is zero.
        if (client.tempCount >= 50 || ClientUi.settings.getColorC(-1677646433) == 0) {
            return;
        }
        if (null != definition.shapes && slot < definition.shapes.length) {
            ThreadCount.enqueue(definition.shapes[slot], x, y, -933528912);
        }
    }

    static final void refreshScene(final byte unused) {
        final Packet packet = Renderable.newPacket(ItemSlotType.slot84, client.packetWriter.cipher, -1361429306);
        client.packetWriter.send(packet, (byte)35);
        // The flag is set only while widgets close and the pending widget refreshes, then cleared.
        ScriptRuntime.flagSet = true;
        for (PooledRequest meta = (PooledRequest)client.openInterfaces.first(); meta != null; meta = (PooledRequest)client.openInterfaces.next()) {
            // Only widgets of type 0 and 3 are closed.
            if (meta.sortKeyA == 0 || 3 == meta.sortKeyA) {
                ObjectFilter.closeWidget(meta, true, 1348971257);
            }
        }
        if (client.pendingWidget != null) {
            WidgetRefresher.invalidate(client.pendingWidget, -992897117);
            client.pendingWidget = null;
        }
        ScriptRuntime.flagSet = false;
    }

    static void spawnAreaEffects(final int areaId, final byte unused) {
        if (areaId == -1) {
            return;
        }
        if (!SlotRegistry.ensureLoaded(areaId, -91961917)) {
            return;
        }
        final ScriptState[] frames = ModelTable.components[areaId];
        for (int index = 0; index < frames.length; ++index) {
            final ScriptState frame = frames[index];
            if (null != frame.onLoad) {
                final ClickEvent message = new ClickEvent();
                message.source = frame;
                message.args = frame.onLoad;
                // Each frame's load listener is dispatched as its own message.
                client.eventQueue.addLast(message);
            }
        }
    }

    public static int lookupFlag(final int index, final byte unused) {
        // No bounds check; an out-of-range index throws.
        return TimerUtil.powersOfTwo[index];
    }

    /**
     * A voice over sound resampled to the output rate (SharedState.browser), at volume (0..65536),
     * centred; a count of plays above 1 repeats its loop window (the whole sound when it has
     * none) that many times less one.
     */
    static SampleBuffer voice(SoundSource sound, int plays, int volume, int unused) {
        SampleResampler resampler = SharedState.browser;
        byte[] samples = resampler.resample(sound.samples, (byte) 0);
        boolean window = sound.loopEnd > sound.loopStart;
        SoundSource played = new SoundSource(StateInitializer.stateFlag, samples, window ? resampler.scalePosition(sound.loopStart, (byte) 0) : 0,
                window ? resampler.scalePosition(sound.loopEnd, (byte) 0) : samples.length, plays != 0);
        SampleBuffer buffer = SampleBuffer.create(played, 256, volume, 8192);
        buffer.setRate(plays - 1);
        return buffer;
    }

    /**
     * Counts down each queued sound effect's delay (client.tempValues) once per call and plays
     * those that are due into the sound effect mixer: a key of 0 plays at the sound effect volume,
     * any other key packs the tile x and y and the range in tiles of an area sound, which plays at
     * the area volume falling off with its distance from the local player, and not at all beyond
     * its range.
     */
    static void playQueued(int unused) {
        if (PathBuffers.sink == null || TextRenderer.soundArchive == null) {
            return;
        }
        if (effects == null) {
            effects = new SoundLoader(TextRenderer.soundArchive, TextRenderer.sampleArchive);
        }
        for (int i = 0; i < client.tempCount; ++i) {
            if (--client.tempValues[i] > 0) {
                continue;
            }
            int key = client.tempKeys[i];
            int volume = ClientUi.settings.getColorB(0);
            if (key != 0) {
                int range = key & 255;
                int dx = Math.abs((key >> 16 & 255) - (RequestHeaders.sharedList.sceneX >> 7));
                int dy = Math.abs((key >> 8 & 255) - (RequestHeaders.sharedList.sceneY >> 7));
                int distance = Math.max(0, Math.max(dx, dy) - 1);
                volume = distance > range ? 0 : ClientUi.settings.getColorC(0) * (range - distance) / Math.max(range, 1);
            }
            SoundSource sound = volume > 0 ? effects.getSoundByIndex(client.tempIds[i], null, 0) : null;
            // One still downloading stays queued, tried again each cycle for up to 100 cycles.
            if (volume > 0 && sound == null && client.tempValues[i] > -100) {
                continue;
            }
            if (sound != null) {
                PathBuffers.sink.add(SoundLoader.voice(sound, client.tempTypes[i], volume * 512, 0));
            }
            // The entry leaves the queue: the last one takes its place.
            --client.tempCount;
            client.tempIds[i] = client.tempIds[client.tempCount];
            client.tempTypes[i] = client.tempTypes[client.tempCount];
            client.tempValues[i] = client.tempValues[client.tempCount];
            client.tempNames[i] = client.tempNames[client.tempCount];
            client.tempKeys[i] = client.tempKeys[client.tempCount];
            --i;
        }
    }
}
