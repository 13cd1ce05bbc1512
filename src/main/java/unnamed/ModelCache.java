/*
 * Keeps one ModelEntry per file of group 0 in the source archive and serves their colour arrays on
 * demand. At most cacheSize entries are loaded at once, and the oldest is evicted first through
 * recentList. getModelColors loads and tracks entries, refreshModels updates those in use and
 * marked dirty, and clearCache or setZoom unloads everything. A static method also renders 36 by
 * 32 icon sprites from a definition's model, with an optional overlay sprite and count text, and
 * another runs the client's pending events.
 */
package unnamed;

public class ModelCache implements ModelProvider {
    /**
     * Maximum number of entries whose colours are loaded at once; slotsLeft counts down from it.
     */
    int cacheSize;
    ModelEntry[] entries;
    double zoom = 1.0D;
    int detailLevel = 128;
    NodeList recentList = new NodeList();
    int slotsLeft = 0;
    CacheArchive archive;

    public ModelCache(CacheArchive source, CacheArchive archive, int cacheSize, double zoom, int detailLevel) {
        this.archive = archive;
        this.cacheSize = cacheSize;
        this.slotsLeft = this.cacheSize;
        this.zoom = zoom;
        this.detailLevel = detailLevel;
        int[] ids = source.getFileIds(0, (byte) 9);
        int count = ids.length;
        // Sized by file count and indexed by file id, so ids without a file leave null slots.
        entries = new ModelEntry[source.getFileCount(0, -1121288425)];

        for (int i = 0; i < count; ++i) {
            PacketBuffer buf = new PacketBuffer(source.getFileDataAt(0, ids[i], (byte) 1));
            entries[ids[i]] = new ModelEntry(buf);
        }

    }

    public static final Sprite buildSprite(int spriteId, int stackSize, int zoomLevel, int highlightMode, int tint, boolean noCache, byte dummy) {
        // Tint 2 survives only with a stack size of exactly 1; any other size turns it into 1, and
        // a size of -1 forces 0.
        if (stackSize == -1) {
            tint = 0;
        } else if (tint == 2 && stackSize != 1) {
            tint = 1;
        }

        // The cache key packs every parameter that changes the result
        long key = ((long) highlightMode << 42) + (((long) tint << 40) + (((long) zoomLevel << 38) + (((long) stackSize << 16) + spriteId)));
        if (!noCache) {
            Sprite cacheSprite = (Sprite) ItemDefinition3.spriteCache.get(key);
            if (null != cacheSprite) {
                return cacheSprite;
            }
        }

        ItemDefinition3 composite = ObjectSpawn.getSpriteDef(spriteId, (byte) 10);
        if (stackSize > 1 && composite.stackItemIds != null) {
            int newId = -1;

            // All 10 thresholds are checked and the last nonzero one reached wins; with thresholds
            // 2, 5 and 10 and a stack of 7, the id at index 1 is used.
            for (int i = 0; i < 10; ++i) {
                if (stackSize >= composite.stackThresholds[i] && composite.stackThresholds[i] != 0) {
                    newId = composite.stackItemIds[i];
                }
            }

            if (newId != -1) {
                composite = ObjectSpawn.getSpriteDef(newId, (byte) 118);
            }
        }

        Model model = composite.getModel(1, (byte) 48);
        if (model == null) {
            return null;
        }

        Sprite note = null;
        // Only the first set template yields an overlay; if it cannot be built yet, the icon
        // returns null and nothing is cached.
        if (composite.noteTemplate != -1) {
            note = buildSprite(composite.noteId, 10, 1, 0, 0, true, (byte) -41);
            if (note == null) {
                return null;
            }
        } else if (composite.placeholderTemplate != -1) {
            note = buildSprite(composite.placeholderId, stackSize, zoomLevel, highlightMode, 0, false, (byte) -73);
            if (null == note) {
                return null;
            }
        } else if (-1 != composite.extraTemplate) {
            note = buildSprite(composite.extraId, stackSize, 0, 0, 0, false, (byte) -127);
            if (note == null) {
                return null;
            }
        }

        // The shared 2D target, clip and projection state are saved here and restored before
        // returning, because drawing the icon rebinds them.
        int[] oldTarget = Draw2D.pixels;
        int oldWidth = Draw2D.width;
        int oldHeight = Draw2D.height;
        int[] oldClip = new int[4];
        Draw2D.saveClip(oldClip);
        Sprite result = new Sprite(36, 32);
        Draw2D.bind(result.pixels, 36, 32);
        Draw2D.setClipAuto();
        ProjectionMath.init();
        ProjectionMath.setCenter(16, 16);
        ProjectionMath.centered = false;
        // This overlay goes under the model; the placeholder overlay goes over it before
        // outlining, and the noteTemplate overlay goes last, above outlines and shadow.
        if (composite.extraTemplate != -1) {
            note.draw(0, 0);
        }

        int scale = composite.scale;
        // Example: a scale of 1000 becomes 1500 when uncached, or 1040 at zoom level 2.
        if (noCache) {
            scale = (int) (1.5D * (double) scale);
        } else if (zoomLevel == 2) {
            scale = (int) (1.04D * (double) scale);
        }

        int yaw = scale * Rasterizer.sine[composite.orientation] >> 16;
        int pitch = scale * Rasterizer.cosine[composite.orientation] >> 16;
        model.computeCylinderBounds();
        model.renderPerspective(0, composite.rotationX, composite.rotationY, composite.orientation, composite.rotationZ, composite.offset + yaw + model.height / 2, pitch + composite.offset);
        if (-1 != composite.placeholderTemplate) {
            note.draw(0, 0);
        }

        if (zoomLevel >= 1) {
            result.outline(1);
        }

        if (zoomLevel >= 2) {
            result.outline(16777215);
        }

        if (highlightMode != 0) {
            result.shadow(highlightMode);
        }

        Draw2D.bind(result.pixels, 36, 32);
        if (composite.noteTemplate != -1) {
            note.draw(0, 0);
        }

        // Given the earlier normalisation, tint 2 reaches this test only with a stack of 1, so the
        // count then shows only when stackable is 1.
        if (tint == 1 || tint == 2 && composite.stackable == 1) {
            NodeChecker.hitSprite.draw(QuantityFormat.format(stackSize, (byte) -59), 0, 9, 16776960, 1);
        }

        if (!noCache) {
            ItemDefinition3.spriteCache.put(result, key);
        }

        Draw2D.bind(oldTarget, oldWidth, oldHeight);
        Draw2D.restoreClip(oldClip);
        ProjectionMath.init();
        ProjectionMath.centered = true;
        return result;
    }

    @Override
    public int getTier(int id, int dummy) {
        if (null != entries[id]) {
            return entries[id].tier;
        } else {
            return 0;
        }
    }

    @Override
    public boolean isLoaded(int id, short dummy) {
        return entries[id].loaded;
    }

    public void clearCache(int dummy) {
        for (int i = 0; i < entries.length; ++i) {
            if (entries[i] != null) {
                entries[i].unload();
            }
        }

        recentList = new NodeList();
        slotsLeft = cacheSize;
    }

    public void refreshModels(int key, int dummy) {
        for (int i = 0; i < entries.length; ++i) {
            ModelEntry entry = entries[i];
            // Only entries with a nonzero refCount that were handed out since the last refresh are
            // refreshed, and their dirty mark is then cleared.
            if (entry != null && entry.refCount != 0 && entry.dirty) {
                entry.refresh(key);
                entry.dirty = false;
            }
        }

    }

    /**
     * Every entry is unloaded because getModelColors passes the zoom when it loads colours.
     */
    public void setZoom(double zoom) {
        this.zoom = zoom;
        clearCache(-1815619669);
    }

    @Override
    public boolean isHighDetail(int id, byte dummy) {
        return detailLevel == 64;
    }

    @Override
    public int[] getModelColors(int id, int dummy) {
        ModelEntry entry = entries[id];
        if (entry != null) {
            // Colours already loaded use no slot, but the entry is added to recentList again and
            // marked dirty.
            if (entry.colors != null) {
                recentList.add(entry);
                entry.dirty = true;
                return entry.colors;
            }

            // When isLoadedFor is false, null is returned and slotsLeft is left unchanged.
            if (entry.isLoadedFor(zoom, detailLevel, this.archive)) {
                // When no slot is left the oldest entry is evicted
                if (0 == slotsLeft) {
                    ((ModelEntry) recentList.pollFirst()).unload();
                } else {
                    --slotsLeft;
                }

                recentList.add(entry);
                entry.dirty = true;
                return entry.colors;
            }
        }

        return null;
    }

    public int getLoadedPercent(byte dummy) {
        int total = 0;
        int available = 0;
        ModelEntry[] entryArray = this.entries;

        for (int i = 0; i < entryArray.length; ++i) {
            ModelEntry entry = entryArray[i];
            if (entry != null && null != entry.ids) {
                total += entry.ids.length;
                int[] ids = entry.ids;

                for (int j = 0; j < ids.length; ++j) {
                    int id = ids[j];
                    if (this.archive.isSingleReady(id, -61718556)) {
                        ++available;
                    }
                }
            }
        }

        // Integer percentage of referenced ids that the archive reports ready; 3 of 8 gives 300 /
        // 8 = 37, and no ids at all gives 0 instead of a division by zero.
        if (total == 0) {
            return 0;
        } else {
            return 100 * available / total;
        }
    }

    static final void processPendingEvents(byte dummy) {
        // Events for another map id, or already done, are cancelled; due events run and are then
        // either cancelled when done or passed to enqueueBasic; events not yet due stay queued.
        for (PendingEvent pending = (PendingEvent) client.pendingEvents.takeFirst(); pending != null; pending = (PendingEvent) client.pendingEvents.nextNode()) {
            if (WidgetType.mwValue == pending.mapId && !pending.done) {
                if (client.cycle >= pending.triggerTick) {
                    pending.run(client.cycleDelta, -1391547294);
                    if (pending.done) {
                        pending.cancel();
                    } else {
                        ChunkSection.viewBounds.enqueueBasic(pending.mapId, pending.x, pending.y, pending.level, 60, pending, 0, -1L, false);
                    }
                }
            } else {
                pending.cancel();
            }
        }
    }
}
