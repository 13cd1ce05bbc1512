/*
 * Holds an entry whose 16-bit value writeTo passes to removeExtra, plus static helpers. getColor
 * turns a cached ColourDefinition into an ARGB palette colour. getSyncedTime gives a clock that
 * never runs backward. ensureLoaded decodes all component files of one archive group once.
 */
package unnamed;

import java.awt.FontMetrics;

public class SlotRegistry extends ConfigEntry {

    int value = -1;
    final ScriptBlock scriptBlock;
    static CacheGroupLoader modelCache;
    static FontMetrics metrics;

    @Override
    void readFrom(PacketBuffer buffer, short extra) {
        value = buffer.readUnsignedShort(1685234037);
    }

    SlotRegistry(ScriptBlock scriptBlock) {
        this.scriptBlock = scriptBlock;
    }

    @Override
    void writeTo(RenderWriter renderWriter, byte extra) {
        renderWriter.removeExtra(value, 1220938857);
    }

    public static void applyLayout(CacheArchive archive, int unused) {
    }

    /**
     * On a cache miss, file id of group 4 is read, decoded if present, updated and cached, so each
     * id is built once. The colour comes from the saved HSL when targetRgb is set, otherwise from
     * the texture's value; the rgb value 16711935 returns defaultColour.
     */
    static int getColor(int id, int defaultColour, int unused) {
        ColourDefinition cached = (ColourDefinition) ColourDefinition.cache.get(id);
        ColourDefinition loaded;
        if (cached != null) {
            loaded = cached;
        } else {
            byte[] data = ColourDefinition.archive.getFileDataAt(4, id, (byte) 1);
            ColourDefinition created = new ColourDefinition();
            if (data != null) {
                created.readFields(new PacketBuffer(data), id, -1230969930);
            }

            created.updateColour((byte) 66);
            ColourDefinition.cache.put(created, id);
            loaded = created;
        }

        ColourDefinition definition = loaded;
        if (definition == null) {
            return defaultColour;
        } else {
            if (definition.targetRgb >= 0) {
                int hue = definition.savedHue;
                int saturation = definition.savedSaturation;
                int lightness = definition.savedLightness;
                // Each threshold crossed halves saturation again. For example, lightness 200
                // passes 179 and 192, so saturation is divided by 4.
                if (lightness > 179) {
                    saturation /= 2;
                }

                if (lightness > 192) {
                    saturation /= 2;
                }

                if (lightness > 217) {
                    saturation /= 2;
                }

                if (lightness > 243) {
                    saturation /= 2;
                }

                // Packs hue/4 into bits 10 and up, saturation/32 into bits 7 to 9, and lightness/2
                // into the low 7 bits. For example, hue 128, saturation 64, lightness 100 gives
                // 32768 + 256 + 50 = 33074.
                int hsl = (hue / 4 << 10) + (saturation / 32 << 7) + lightness / 2;
                int index = ScaleMode.getScaledValue(hsl, 96, 1962588142);
                // ORing with -16777216 sets the top 8 bits, so the returned colour is fully opaque
                // in ARGB terms.
                return Rasterizer.colourPalette[index] | -16777216;
            } else if (definition.texture >= 0) {
                // The texture's getTier value is scaled the same way as a packed HSL value before
                // indexing the palette.
                int averageColour = Rasterizer.textureProvider.getTier(definition.texture, -67898124);
                int index = ScaleMode.getScaledValue(averageColour, 96, 1753342838);
                return Rasterizer.colourPalette[index] | -16777216;
            } else if (16711935 == definition.rgb) {
                return defaultColour;
            } else {
                int hue = definition.hue;
                int saturation = definition.saturation;
                int lightness = definition.lightness;
                if (lightness > 179) {
                    saturation /= 2;
                }

                if (lightness > 192) {
                    saturation /= 2;
                }

                if (lightness > 217) {
                    saturation /= 2;
                }

                if (lightness > 243) {
                    saturation /= 2;
                }

                int hsl = (saturation / 32 << 7) + (hue / 4 << 10) + lightness / 2;
                int index = ScaleMode.getScaledValue(hsl, 96, 1493959188);
                return Rasterizer.colourPalette[index] | -16777216;
            }
        }
    }

    /**
     * If the system clock moved back, the gap is added to startTime so the returned value holds at
     * least its last level. For example, last 1000 and now 900 adds 100, which still returns the
     * old startTime + 1000. synchronized keeps the two shared fields consistent across threads.
     */
    public static final synchronized long getSyncedTime(int unused) {
        long now = System.currentTimeMillis();
        if (now < TimeState.lastTime) {
            TimeState.startTime += TimeState.lastTime - now;
        }

        TimeState.lastTime = now;
        return TimeState.startTime + now;
    }

    /**
     * Returns false only while the archive group is not yet available. Once it is, every file is
     * decoded and the group is marked loaded, even if some files have no data and stay null.
     */
    public static boolean ensureLoaded(int index, int unused) {
        if (ComponentLoadState.loaded[index]) {
            return true;
        } else if (!Archives.componentArchive.isLoaded(index, -1640810218)) {
            return false;
        } else {
            int fileCount = Archives.componentArchive.getFileCount(index, -385380622);
            if (fileCount == 0) {
                ComponentLoadState.loaded[index] = true;
                return true;
            } else {
                if (null == ModelTable.components[index]) {
                    ModelTable.components[index] = new ScriptState[fileCount];
                }

                for (int file = 0; file < fileCount; ++file) {
                    if (null == ModelTable.components[index][file]) {
                        byte[] data = Archives.componentArchive.getFileDataAt(index, file, (byte) 1);
                        if (data != null) {
                            ModelTable.components[index][file] = new ScriptState();
                            // Each component id packs the group in the high 16 bits and the file
                            // in the low bits. For example, group 3, file 5 gives 196613.
                            ModelTable.components[index][file].layerBase = file + (index << 16);
                            // A first byte of -1 selects the modern decoder; any other value is
                            // decoded as legacy.
                            if (data[0] == -1) {
                                ModelTable.components[index][file].decodeModern(new PacketBuffer(data), 194738326);
                            } else {
                                ModelTable.components[index][file].decodeLegacy(new PacketBuffer(data), -2036532875);
                            }
                        }
                    }
                }

                ComponentLoadState.loaded[index] = true;
                return true;
            }
        }
    }

}
