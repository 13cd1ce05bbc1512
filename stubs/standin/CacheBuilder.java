// Stand-in for the game's servers, written from the client's code (not a copy of any server):
// builds, at start, the small cache the update server hands out. Every format below is the one
// the client's readers take: CacheArchive.loadIndex (reference tables), CacheArchive.decodeGroup
// (a group of one file), CompressionUtil.decompress (containers), ResourceIndex.loadCacheIndex
// (sprites), Sprite2.readMetrics (font metrics), HuffmanCodec (code lengths, see Huffman). All art is blank but
// the fonts, whose glyphs are drawn from the JDK's own fonts.
package standin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

final class CacheBuilder {

    /** Version of every table and group; the client keeps its low 16 bits as the group trailer. */
    static final int VERSION = 1;
    /** Archives the client opens in GameLoader stage 30 (16 is listed too, empty). */
    static final int ARCHIVES = 22;
    /** Groups of the config archive (2) and sprite groups of archives 8 and 13. */
    static final int CONFIG_GROUPS = 64;
    static final int SPRITE_GROUPS = 64;

    /** Containers by request key, archive << 16 | group, as DownloadManager.pumpDownloads keys them. */
    final Map<Integer, byte[]> containers = new HashMap<>();
    /** Named sprite groups: the names the client's code spells out, then its name tables. */
    final List<String> spriteNames = new ArrayList<>(List.of("sl_back", "sl_flags", "sl_arrows", "sl_stars", "sl_button", "leftarrow", "rightarrow"));

    /**
     * The fonts by group name (Strings.smallFontName, plainFontName, boldFontName): groups 7, 8
     * and 9, after the seven names above; a widget or hitsplat names a font by one of these ids.
     */
    static final Map<String, Font> FONTS = Map.of("font_small", new Font(Font.SANS_SERIF, Font.PLAIN, 11), "font_plain",
            new Font(Font.SANS_SERIF, Font.PLAIN, 12), "font_bold", new Font(Font.SANS_SERIF, Font.BOLD, 12));
    static final int SMALL_FONT = 7;
    static final int PLAIN_FONT = 8;
    static final int BOLD_FONT = 9;

    /** A group of one file, or of none when file is null. */
    record Group(int id, String name, byte[] file) {
    }

    CacheBuilder() throws IOException {
        this.spriteNames.addAll(clientNames("Strings", "smallFontName", "plainFontName", "boldFontName"));
        this.spriteNames.addAll(clientNames("ByteConstants", "secondArchiveNames", "optionalNames"));
        ByteArrayOutputStream master = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(master);
        for (int archive = 0; archive < ARCHIVES; ++archive) {
            byte[] table = container(this.referenceTable(archive, this.groups(archive)));
            this.containers.put(255 << 16 | archive, table);
            // Master table: CRC and version per archive, the two values CacheGroupLoader.requestMissing takes.
            out.writeInt(crc(table));
            out.writeInt(VERSION);
        }
        this.containers.put(255 << 16 | 255, container(master.toByteArray()));
    }

    /** The groups of one archive; archives not listed here are empty. */
    List<Group> groups(int archive) throws IOException {
        List<Group> groups = new ArrayList<>();
        if (archive == 2) {
            // Configs: one empty definition (opcode list ending at 0) per group, so every
            // getFileCount the loader calls (3, 10, 15, 16, 19, ...) finds its group. World-map
            // elements (35) have fixed fields (ClientState2.readSprite): one with no sprite, no
            // text, colour, size or category. (A group with no file at all would be served as an
            // empty container, whose response DownloadManager.pumpDownloads never completes.)
            for (int id = 0; id < CONFIG_GROUPS; ++id) {
                groups.add(new Group(id, null, id == 35 ? new byte[] {-1, -1, 0, 0, 0, 0, 0, 0, 0} : id == 9 ? npc() : id == 1 ? GRASS : id == 16 ? SoundBuilder.VOLUME : new byte[1]));
            }
        } else if (archive == 3) {
            // Interfaces: group 0 is one root layer (ScriptState.decodeModern) for the game screen;
            // group 1, the one WorldSession opens, a rectangle showing the 3D view (content 1337).
            groups.add(new Group(0, null, rootLayer(0, 0)));
            groups.add(new Group(1, null, rootLayer(3, 1337)));
        } else if (archive == 4 || archive == 6 || archive == 14 || archive == 15) {
            // Sound effects, a song, its samples and patches (SoundBuilder).
            groups.addAll(SoundBuilder.groups(archive));
        } else if (archive == 5) {
            // Maps: the squares around the start (WorldSession), flat ground of underlay 1.
            int id = 0;
            for (int x = 49; x <= 51; ++x) {
                for (int y = 49; y <= 51; ++y) {
                    groups.add(new Group(id++, "m" + x + "_" + y, flatSquare()));
                }
            }
        } else if (archive == 7) {
            // Models: the box NPC 0 is made of.
            groups.add(new Group(0, null, box()));
        } else if (archive == 8 || archive == 13) {
            // Sprites (8) and their font metrics (13) share group ids: Dispatcher.loadFile reads
            // the same group and file from both archives.
            for (int id = 0; id < Math.max(SPRITE_GROUPS, this.spriteNames.size()); ++id) {
                String name = id < this.spriteNames.size() ? this.spriteNames.get(id) : null;
                Font font = name == null ? null : FONTS.get(name);
                groups.add(new Group(id, name, font != null ? font(font, archive == 8) : archive == 8 ? sprite(256) : metrics()));
            }
        } else if (archive == 9) {
            // Textures (ModelEntry): one, drawn from sprite group 0; ModelCache.getLoadedPercent
            // stays 0 without any. Colour, not transparent, 1 sprite id, layer colour, no animation.
            groups.add(new Group(0, null, new byte[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}));
        } else if (archive == 10) {
            // The chat code lengths (Huffman): codes of 5, 8 and 9 bits for HuffmanCodec.
            groups.add(new Group(0, "huffman", Huffman.LENGTHS));
            int id = 1;
            for (String name : clientNames("ByteConstants", "firstArchiveNames")) {
                groups.add(new Group(id++, name, image()));
            }
        } else if (archive == 17) {
            // Defaults: the eleven sprite group ids Settings.apply reads, all group 0.
            groups.add(new Group(0, null, new byte[22]));
        } else if (archive == 19) {
            // World map: DynamicObjects.initialise reads the areas listed in this group; one
            // empty area (Loc.decode: two empty names, origin, colour, not main, zoom, no sections).
            for (String name : clientNames("Strings", "mapIndexName")) {
                groups.add(new Group(0, name, new byte[13]));
            }
        }
        return groups;
    }

    /** Reference table, format 6, as CacheArchive.loadIndex reads it. */
    byte[] referenceTable(int archive, List<Group> groups) throws IOException {
        boolean named = false;
        for (Group group : groups) {
            named |= group.name != null;
            this.containers.put(archive << 16 | group.id, container(group.file == null ? new byte[0] : group.file));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(6);
        out.writeInt(VERSION);
        out.writeByte(named ? 1 : 0);
        out.writeShort(groups.size());
        int last = 0;
        for (Group group : groups) {
            out.writeShort(group.id - last);
            last = group.id;
        }
        if (named) {
            for (Group group : groups) {
                out.writeInt(group.name == null ? 0 : hash(group.name));
            }
        }
        for (Group group : groups) {
            out.writeInt(crc(this.containers.get(archive << 16 | group.id)));
        }
        for (Group group : groups) {
            out.writeInt(VERSION);
        }
        for (Group group : groups) {
            out.writeShort(group.file == null ? 0 : 1);
        }
        // The one file has id 0 (a delta of 0) and, in a named archive, the name "" (hash 0).
        for (Group group : groups) {
            if (group.file != null) {
                out.writeShort(0);
            }
        }
        if (named) {
            for (Group group : groups) {
                if (group.file != null) {
                    out.writeInt(0);
                }
            }
        }
        return bytes.toByteArray();
    }

    /** Uncompressed container (type 0): type byte, length, data. */
    static byte[] container(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    /** A sprite file of count blank 1x1 frames with a one-entry palette. */
    static byte[] sprite(int count) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int frame = 0; frame < count; ++frame) {
            out.writeByte(0);
            out.writeByte(0);
        }
        out.writeShort(1);
        out.writeShort(1);
        out.writeByte(0);
        for (int field = 0; field < 4; ++field) {
            for (int frame = 0; frame < count; ++frame) {
                out.writeShort(field < 2 ? 0 : 1);
            }
        }
        out.writeShort(count);
        return bytes.toByteArray();
    }

    /**
     * A 765x503 layer (type 0) or rectangle (type 3) at 0,0 with no parent, children, text,
     * options or scripts.
     */
    static byte[] rootLayer(int type, int content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(-1);
        out.writeByte(type);
        out.writeShort(content);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(765);
        out.writeShort(503);
        out.writeInt(0);
        out.writeShort(65535);
        // Not hidden, scroll size 0 x 0 and no change tracking (a rectangle: colour 0, outline,
        // layout 0); then the 3-byte flags. The view allows op 10 (it has no option text): so
        // Precedence.drawWidgets, which passes over components without scripts or flags, takes
        // its mouse.
        out.write(new byte[type == 0 ? 6 : 7]);
        out.writeByte(0);
        out.writeShort(type == 0 ? 0 : 1 << 9);
        // Alternative text, option count, three bytes, tooltip, then 18 object and 3 int arrays.
        out.write(new byte[1 + 1 + 3 + 1 + 18 + 3]);
        return bytes.toByteArray();
    }

    /**
     * A map square as RegionRenderer.loadTile reads it: each ground tile has underlay 1 (opcode
     * 82) and height 0 (opcode 1), each tile above only opcode 0.
     */
    static byte[] flatSquare() {
        byte[] tiles = new byte[64 * 64 * 3 + 3 * 64 * 64];
        for (int i = 0; i < 64 * 64; ++i) {
            tiles[i * 3] = 82;
            tiles[i * 3 + 1] = 1;
        }
        return tiles;
    }

    /** Underlay 0 (HslColor): colour (opcode 1) green. */
    static final byte[] GRASS = {1, 0x3c, (byte) 0x8c, 0x28, 0};

    /** NPC 0 (ActorDefinition.decodeField): model 0 (opcode 1), a name (2), size 1 (12), its first action (30), level 2 (95). */
    static byte[] npc() {
        ByteArrayOutputStream npc = new ByteArrayOutputStream();
        npc.writeBytes(new byte[] {1, 1, 0, 0, 2});
        npc.writeBytes("Guard\0".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        npc.writeBytes(new byte[] {12, 1, 30});
        npc.writeBytes("Talk-to\0".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        npc.writeBytes(new byte[] {95, 0, 2, 0});
        return npc.toByteArray();
    }

    /**
     * A 60 by 60 by 160 box as MergedModel.decodeOld reads it: per vertex a flag byte (7, all three
     * deltas), per face a compression byte (1, three index deltas), the index deltas, the face
     * colours, the x, y and z deltas (smarts offset by 64), then the 18-byte footer.
     */
    static byte[] box() throws IOException {
        int[][] corners = new int[8][];
        for (int v = 0; v < 8; ++v) {
            corners[v] = new int[] {(v & 1) == 0 ? -30 : 30, (v & 2) == 0 ? 0 : -160, (v & 4) == 0 ? -30 : 30};
        }
        int[] faces = {0, 1, 3, 0, 3, 2, 4, 6, 7, 4, 7, 5, 0, 4, 5, 0, 5, 1, 2, 3, 7, 2, 7, 6, 0, 2, 6, 0, 6, 4, 1, 5, 7, 1, 7, 3};
        ByteArrayOutputStream indices = new ByteArrayOutputStream();
        int last = 0;
        for (int index : faces) {
            smart(indices, index - last);
            last = index;
        }
        ByteArrayOutputStream[] axes = {new ByteArrayOutputStream(), new ByteArrayOutputStream(), new ByteArrayOutputStream()};
        for (int v = 0; v < 8; ++v) {
            for (int axis = 0; axis < 3; ++axis) {
                smart(axes[axis], corners[v][axis] - (v == 0 ? 0 : corners[v - 1][axis]));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {7, 7, 7, 7, 7, 7, 7, 7});
        for (int f = 0; f < 12; ++f) {
            out.writeByte(1);
        }
        indices.writeTo(out);
        for (int f = 0; f < 12; ++f) {
            // Hue 0, saturation 7, lightness 40 + f: a red box, faces told apart.
            out.writeShort(7 << 7 | 40 + f * 4);
        }
        for (ByteArrayOutputStream axis : axes) {
            axis.writeTo(out);
        }
        out.writeShort(8);
        out.writeShort(12);
        out.write(new byte[] {0, 0, 0, 0, 0, 0});
        out.writeShort(axes[0].size());
        out.writeShort(axes[1].size());
        out.writeShort(axes[2].size());
        out.writeShort(indices.size());
        return bytes.toByteArray();
    }

    /** MergedModel's smart: one byte for -64..63, else two. */
    static void smart(ByteArrayOutputStream out, int value) {
        if (value >= -64 && value < 64) {
            out.write(value + 64);
        } else {
            out.write(value + 49152 >> 8);
            out.write(value + 49152);
        }
    }

    /** Font metrics: 256 advance widths, then the ascent. */
    static byte[] metrics() {
        byte[] metrics = new byte[257];
        java.util.Arrays.fill(metrics, (byte) 6);
        metrics[256] = 10;
        return metrics;
    }

    /**
     * A font: its 256 CP1252 glyphs drawn without antialiasing, each cropped to its inked box and
     * placed by offsets from the line top (ResourceIndex.loadCacheIndex, palette index 1 inked);
     * or its metrics, the advance widths and the ascent (Sprite2.readMetrics).
     */
    static byte[] font(Font font, boolean glyphs) throws IOException {
        BufferedImage canvas = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = canvas.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        int[][] boxes = new int[4][256];
        byte[] widths = new byte[257];
        for (int code = 0; code < 256; ++code) {
            String text = new String(new byte[] {(byte) code}, "windows-1252");
            if (code < 32 || text.charAt(0) == '\ufffd' || !font.canDisplay(text.charAt(0))) {
                pixels.write(0);
                continue;
            }
            widths[code] = (byte) metrics.charWidth(text.charAt(0));
            g.setColor(java.awt.Color.BLACK);
            g.fillRect(0, 0, 64, 64);
            g.setColor(java.awt.Color.WHITE);
            g.drawString(text, 0, metrics.getAscent());
            int left = 64, top = 64, right = -1, bottom = -1;
            for (int y = 0; y < 64; ++y) {
                for (int x = 0; x < 64; ++x) {
                    if ((canvas.getRGB(x, y) & 0xffffff) != 0) {
                        left = Math.min(left, x);
                        top = Math.min(top, y);
                        right = Math.max(right, x);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            pixels.write(0);
            if (right >= 0) {
                int[] box = {left, top, right - left + 1, bottom - top + 1};
                for (int i = 0; i < 4; ++i) {
                    boxes[i][code] = box[i];
                }
                for (int y = top; y <= bottom; ++y) {
                    for (int x = left; x <= right; ++x) {
                        pixels.write((canvas.getRGB(x, y) & 0xffffff) != 0 ? 1 : 0);
                    }
                }
            }
        }
        g.dispose();
        widths[256] = (byte) metrics.getAscent();
        if (!glyphs) {
            return widths;
        }
        DataOutputStream out = new DataOutputStream(pixels);
        out.write(new byte[] {-1, -1, -1});
        out.writeShort(64);
        out.writeShort(64);
        out.writeByte(1);
        for (int[] field : boxes) {
            for (int value : field) {
                out.writeShort(value);
            }
        }
        out.writeShort(256);
        return pixels.toByteArray();
    }

    /** A blank image file for ImageIO (ImageAsset.decodeImage). */
    static byte[] image() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /**
     * The names the client looks groups up by, read from its own static String or String[]
     * fields so that both sides stay the same; a class or field the client lacks gives none.
     */
    static List<String> clientNames(String type, String... fields) {
        List<String> names = new ArrayList<>();
        for (String field : fields) {
            try {
                java.lang.reflect.Field f = Class.forName("unnamed." + type).getDeclaredField(field);
                f.setAccessible(true);
                Object value = f.get(null);
                names.addAll(value instanceof String[] ? List.of((String[]) value) : List.of((String) value));
            } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
                System.out.println("standin: no names from " + type + "." + field + " (" + e + ")");
            }
        }
        return names;
    }

    /** StringHash.hashChars for ASCII names: h = 31h + c. */
    static int hash(String name) {
        return name.toLowerCase().hashCode();
    }

    static int crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data, 0, data.length);
        return (int) crc.getValue();
    }
}
