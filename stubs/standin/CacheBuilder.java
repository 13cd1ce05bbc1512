// Stand-in for the game's servers, written from the client's code (not a copy of any server):
// builds, at start, the small cache the update server hands out. Every format below is the one
// the client's readers take: CacheArchive.loadIndex (reference tables), CacheArchive.decodeGroup
// (groups of one file or several), CompressionUtil.decompress (containers), ResourceIndex.loadCacheIndex
// (sprites), Sprite2.readMetrics (font metrics), HuffmanCodec (code lengths, see Huffman),
// ServerPackets.loadLocations (location files). All art is blank but the fonts, whose glyphs are
// drawn from the JDK's own fonts, and the minimap's plain drawn shapes.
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

    /** A group of its files 0, 1, ... (mostly one), or of none when files is null. */
    record Group(int id, String name, byte[]... files) {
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
            // elements (35) have fixed fields (ClientState2.readSprite): the one below is replaced
            // by WorldMap's, after this loop. (A group with no file at all would be served as an
            // empty container, whose response DownloadManager.pumpDownloads never completes.)
            // Identity kits (3) are the character design's looks (KITS).
            for (int id = 0; id < CONFIG_GROUPS; ++id) {
                Group shown = EntityCache.config(id);
                groups.add(shown != null ? shown : id == 6 ? new Group(id, null, locations()) : id == 3 ? new Group(id, null, kits()) : new Group(id, null, id == 35 ? new byte[] {-1, -1, 0, 0, 0, 0, 0, 0, 0} : id == 9 ? npc() : id == 1 ? GRASS : new byte[1]));
            }
            // Typed varps (16, AsyncLoader: opcode 5, the type) for the varps WorldSession sets:
            // 0 the brightness (type 1), 1 the music volume (3), 2 the sound volume (4); client
            // variables (19, ConfigDefinition: opcode 2 persistent): 0 saved, 1 not.
            groups.set(16, new Group(16, null, new byte[] {5, 0, 1, 0}, new byte[] {5, 0, 3, 0}, new byte[] {5, 0, 4, 0}));
            groups.set(19, new Group(19, null, new byte[] {2, 0}, new byte[1]));
        } else if (archive == 3) {
            // Interfaces, one component a file (Interfaces): group 0 a plain layer; group 1, the
            // root WorldSession opens, and group 2, the sub-interface it opens in its side panel.
            // Below the side panel the root has a black panel with the minimap and its compass;
            // over the view's top left a web-content panel, and a link (Interfaces.webContent).
            for (int id = 0; id <= Interfaces.SIDE; ++id) {
                List<byte[]> files = new ArrayList<>(List.of(Interfaces.group(id)));
                if (id == Interfaces.ROOT) {
                    files.addAll(List.of(minimapComponent(0, 560, 338, 201, 160, -1), minimapComponent(1338, 605, 342, 152, 152, MINIMAP_MASK),
                            minimapComponent(1339, 568, 342, 33, 33, COMPASS_MASK)));
                    files.addAll(List.of(Interfaces.webContent()));
                    // The panel the legacy-format inventory interface opens in.
                    Interfaces.inventoryPanel = files.size();
                    files.add(Interfaces.inventoryPanel());
                }
                groups.add(new Group(id, null, files.toArray(new byte[0][])));
            }
        } else if (archive == 4 || archive == 6 || archive == 14 || archive == 15) {
            // Sound effects, a song, its samples and patches (SoundBuilder).
            groups.addAll(SoundBuilder.groups(archive));
        } else if (archive == 5) {
            // Maps: the squares around the start (WorldSession), flat ground of underlay 1.
            int id = 0;
            for (int x = 49; x <= 51; ++x) {
                for (int y = 49; y <= 51; ++y) {
                    groups.add(new Group(id++, "m" + x + "_" + y, flatSquare()));
                    groups.add(new Group(id++, "l" + x + "_" + y, locationFile(x, y)));
                }
            }
        } else if (archive == 0 || archive == 1) {
            // Animation frames and their frame base (EntityCache).
            groups.addAll(archive == 0 ? EntityCache.frames() : EntityCache.bases());
        } else if (archive == 7) {
            // Models: the box NPC 0 is made of, the kits', then those EntityCache names.
            groups.add(new Group(0, null, box(30, 160, 0)));
            for (int[] kit : KITS) {
                groups.add(new Group(kit[1], null, box(kit[2], kit[3], kit[4])));
            }
            groups.addAll(EntityCache.models());
        } else if (archive == 8 || archive == 13) {
            // Sprites (8) and their font metrics (13) share group ids: Dispatcher.loadFile reads
            // the same group and file from both archives.
            for (int id = 0; id < Math.max(SPRITE_GROUPS, this.spriteNames.size()); ++id) {
                String name = id < this.spriteNames.size() ? this.spriteNames.get(id) : null;
                Font font = name == null ? null : FONTS.get(name);
                // The world-select buttons (sl_back, CacheWriter.drawSelectionPanel) are mid grey, so
                // the world ids drawn on them in black and the populations in white show.
                groups.add(new Group(id, name, font != null ? font(font, archive == 8) : archive == 13 ? metrics()
                        : "sl_back".equals(name) ? plainSprite(2, 88, 19, 0x989898) : sprite(256)));
            }
            if (archive == 8) {
                groups.addAll(minimapSprites());
                // The scrollbar's up and down arrows (TextField.drawScrollbar): plain 16 by 16.
                groups.add(new Group(SCROLLBAR, null, plainSprite(2, 16, 16, 0x989898)));
            }
            if (archive == 8) {
                groups.addAll(EntityCache.sprites());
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
        } else if (archive == 12) {
            // Client scripts (Script.load: group by script id, file 0).
            for (int id = Interfaces.BUTTON_LOADED; id < Interfaces.SCRIPTS; ++id) {
                groups.add(new Group(id, null, Interfaces.script(id)));
            }
            for (int id = Interfaces.WEB_LOAD; id <= Interfaces.LINK; ++id) {
                groups.add(new Group(id, null, Interfaces.webScript(id)));
            }
            for (int id = Interfaces.SCROLLED; id <= Interfaces.SCROLL_LOADED; ++id) {
                groups.add(new Group(id, null, Interfaces.scrollScript(id)));
            }
        } else if (archive == 17) {
            // Defaults: the eleven sprite group ids Settings.apply reads, group 0 but for the
            // compass (first), hint arrows (sixth), minimap markers (seventh), dots (ninth) and
            // the scrollbar's two arrows (tenth).
            groups.add(new Group(0, null, new byte[] {COMPASS >> 8, (byte) COMPASS, 0, 0, 0, 0, 0, 0, 0, 0, HINT_ARROWS >> 8, (byte) HINT_ARROWS, MARKERS >> 8, (byte) MARKERS, 0, 0, DOTS >> 8, (byte) DOTS, SCROLLBAR >> 8, (byte) SCROLLBAR, 0, 0}));
        } else if (archive == 18 || archive == 19 || archive == 20) {
            // World map: its area, contents and picture (19), ground (18) and colours (20).
            groups.addAll(WorldMap.groups(archive));
        }
        if (archive == 2) {
            // The world map's elements (config 35).
            groups.set(35, new Group(35, null, WorldMap.elements()));
        } else if (archive == 8) {
            groups.addAll(WorldMap.sprites());
        }
        // The legacy-format inventory interface (Interfaces.inventory).
        if (archive == 3) {
            groups.add(new Group(Interfaces.INVENTORY, null, Interfaces.inventory()));
        }
        // The social interface and its scripts (SocialSession), after the ids above.
        if (archive == 3) {
            groups.add(new Group(SocialSession.GROUP, null, SocialSession.group()));
        } else if (archive == 12) {
            groups.addAll(SocialSession.scripts());
        }
        // The reference table gives each group id as the change from the one before: ascending.
        groups.sort(java.util.Comparator.comparingInt(Group::id));
        return groups;
    }

    /** Reference table, format 6, as CacheArchive.loadIndex reads it. */
    byte[] referenceTable(int archive, List<Group> groups) throws IOException {
        boolean named = false;
        for (Group group : groups) {
            named |= group.name != null;
            this.containers.put(archive << 16 | group.id, container(pack(group.files)));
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
            out.writeShort(group.files == null ? 0 : group.files.length);
        }
        // File ids 0, 1, ... (deltas 0, 1, ...) and, in a named archive, the names "" (hash 0).
        for (Group group : groups) {
            for (int file = 0; group.files != null && file < group.files.length; ++file) {
                out.writeShort(file == 0 ? 0 : 1);
            }
        }
        if (named) {
            for (Group group : groups) {
                for (int file = 0; group.files != null && file < group.files.length; ++file) {
                    out.writeInt(0);
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * A group's data as CacheArchive.decodeGroup splits it: one file as it is; several back to
     * back in one chunk, then their sizes (each as a change from the last) and the chunk count.
     */
    static byte[] pack(byte[][] files) throws IOException {
        if (files == null || files.length == 1) {
            return files == null ? new byte[0] : files[0];
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (byte[] file : files) {
            out.write(file);
        }
        for (int i = 0; i < files.length; ++i) {
            out.writeInt(files[i].length - (i == 0 ? 0 : files[i - 1].length));
        }
        out.writeByte(1);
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

    /** A sprite file of count width by height frames, each filled with the one colour rgb. */
    static byte[] plainSprite(int count, int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int frame = 0; frame < count; ++frame) {
            out.writeByte(0);
            for (int pixel = 0; pixel < width * height; ++pixel) {
                out.writeByte(1);
            }
        }
        // Palette entry 1 (entry 0 is transparent), then the header.
        out.writeByte(rgb >> 16);
        out.writeShort(rgb);
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(1);
        for (int field = 0; field < 4; ++field) {
            for (int frame = 0; frame < count; ++frame) {
                out.writeShort(field == 2 ? width : field == 3 ? height : 0);
            }
        }
        out.writeShort(count);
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
     * The character design's identity kits (NpcDefinition.readField: body part, opcode 1; one
     * model, opcode 2), each with its model's box: body part, model, half width, height, hue. Two
     * looks for slot 0 of body type 0, one for slot 0 of body type 1 (part 7).
     */
    static final int[][] KITS = {{0, 1, 40, 120, 20}, {0, 2, 20, 190, 40}, {7, 3, 50, 100, 10}};

    static byte[][] kits() {
        byte[][] kits = new byte[KITS.length][];
        for (int i = 0; i < KITS.length; ++i) {
            kits[i] = new byte[] {1, (byte) KITS[i][0], 2, 1, 0, (byte) KITS[i][1], 0};
        }
        return kits;
    }

    /**
     * A box, 2 half by 2 half by height, of one hue as MergedModel.decodeOld reads it: per vertex a
     * flag byte (7, all three deltas), per face a compression byte (1, three index deltas), per
     * vertex a label (1 on top, 0 below: the frame base of EntityCache moves label 1), the index
     * deltas, the face colours, the x, y and z deltas (smarts offset by 64), then the 18-byte
     * footer.
     */
    static byte[] box(int half, int height, int hue) throws IOException {
        int[][] corners = new int[8][];
        for (int v = 0; v < 8; ++v) {
            corners[v] = new int[] {(v & 1) == 0 ? -half : half, (v & 2) == 0 ? 0 : -height, (v & 4) == 0 ? -half : half};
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
        for (int v = 0; v < 8; ++v) {
            out.writeByte(v >> 1 & 1);
        }
        indices.writeTo(out);
        for (int f = 0; f < 12; ++f) {
            // Saturation 7, lightness 40 + 4f: faces told apart (hue 0 is red).
            out.writeShort(hue << 10 | 7 << 7 | 40 + f * 4);
        }
        for (ByteArrayOutputStream axis : axes) {
            axis.writeTo(out);
        }
        out.writeShort(8);
        out.writeShort(12);
        out.write(new byte[] {0, 0, 0, 0, 0, 1});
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

    /** The minimap's sprite groups (archive 8), apart from the fonts' and named ones. */
    static final int SCROLLBAR = 906;
    static final int COMPASS = 900, HINT_ARROWS = 901, MARKERS = 902, DOTS = 903, MINIMAP_MASK = 904, COMPASS_MASK = 905;
    /** Their palette; a pixel's index 0 is clear, i the colour at i - 1. */
    static final int[] PALETTE = {0x404040, 0xff0000, 0xffff00, 0xffffff, 0x00ff00, 0x0000ff, 0xff00ff, 0x00ffff, 0x000001};
    static final int GREY = 1, RED = 2, YELLOW = 3, WHITE = 4, GREEN = 5, BLUE = 6, PURPLE = 7, CYAN = 8, BLACK = 9;

    /** A sprite frame: its size and its pixels as palette indices. */
    record Frame(int width, int height, byte[] pixels) {
    }

    /**
     * The minimap's art in the groups the defaults and the root interface name: the compass
     * (ConnectionPoller.renderer), the arrows over an NPC and a player (CacheWriter.sharedArray),
     * the destination flag and hint marker (NameComparator.resources), the dots of items, NPCs,
     * players, friends, team mates, friends chat and clan (LoadTask.resources), and the masks of
     * the minimap and compass components (clear where they show).
     */
    static List<Group> minimapSprites() throws IOException {
        return List.of(new Group(COMPASS, null, sprites(compass())),
                new Group(HINT_ARROWS, null, sprites(arrow(), arrow())),
                new Group(MARKERS, null, sprites(disc(7, RED, 0), disc(7, YELLOW, 0))),
                new Group(DOTS, null, sprites(disc(4, RED, 0), disc(4, YELLOW, 0), disc(4, WHITE, 0), disc(4, GREEN, 0), disc(4, BLUE, 0), disc(4, PURPLE, 0), disc(4, CYAN, 0))),
                new Group(MINIMAP_MASK, null, sprites(disc(152, 0, BLACK))),
                new Group(COMPASS_MASK, null, sprites(disc(33, 0, BLACK))));
    }

    /**
     * A sprite file as ResourceIndex.loadCacheIndex reads it: each frame's pixels (format 0, row
     * by row), the palette, the largest size, the palette size, the frames' offsets (0) and
     * sizes, and the frame count.
     */
    static byte[] sprites(Frame... frames) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int width = 0;
        int height = 0;
        for (Frame frame : frames) {
            out.writeByte(0);
            out.write(frame.pixels);
            width = Math.max(width, frame.width);
            height = Math.max(height, frame.height);
        }
        for (int colour : PALETTE) {
            out.writeByte(colour >> 16);
            out.writeShort(colour);
        }
        out.writeShort(width);
        out.writeShort(height);
        out.writeByte(PALETTE.length);
        for (int field = 0; field < 4; ++field) {
            for (Frame frame : frames) {
                out.writeShort(field < 2 ? 0 : field == 2 ? frame.width : frame.height);
            }
        }
        out.writeShort(frames.length);
        return bytes.toByteArray();
    }

    /** A square of size pixels: colour inside inside the circle it holds, outside elsewhere. */
    static Frame disc(int size, int inside, int outside) {
        byte[] pixels = new byte[size * size];
        double radius = size / 2.0;
        for (int y = 0; y < size; ++y) {
            for (int x = 0; x < size; ++x) {
                double dx = x + 0.5 - radius;
                double dy = y + 0.5 - radius;
                pixels[y * size + x] = (byte) (dx * dx + dy * dy <= radius * radius ? inside : outside);
            }
        }
        return new Frame(size, size, pixels);
    }

    /** A compass 51 pixels wide, centred on 25, 25 as CollisionMap.drawMinimapIcon turns it: red needle north. */
    static Frame compass() {
        byte[] pixels = new byte[51 * 51];
        for (int y = 0; y < 51; ++y) {
            for (int x = 0; x < 51; ++x) {
                int dx = x - 25;
                int dy = y - 25;
                int distance = dx * dx + dy * dy;
                boolean needle = dy != 0 && Math.abs(dx) <= (16 - Math.abs(dy)) / 4;
                pixels[y * 51 + x] = (byte) (distance > 256 ? 0 : distance > 196 ? BLACK : needle ? (dy < 0 ? RED : WHITE) : GREY);
            }
        }
        return new Frame(51, 51, pixels);
    }

    /** A yellow arrow 25 pixels square pointing down. */
    static Frame arrow() {
        byte[] pixels = new byte[25 * 25];
        for (int y = 0; y < 25; ++y) {
            for (int x = 0; x < 25; ++x) {
                boolean shaft = y < 12 && Math.abs(x - 12) <= 3;
                pixels[y * 25 + x] = (byte) (shaft || y >= 12 && Math.abs(x - 12) <= 24 - y ? YELLOW : 0);
            }
        }
        return new Frame(25, 25, pixels);
    }

    /**
     * A component (ScriptState.decodeModern) of the given content type and size at x, y in the
     * root: a sprite (type 5) whose sprite (not drawn) is the mask CacheWriter.drawMinimap and
     * CollisionMap.drawMinimapIcon draw through, or for sprite -1 a filled black rectangle (type
     * 3); no parent, flags, options or hooks.
     */
    static byte[] minimapComponent(int content, int x, int y, int width, int height, int sprite) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Colour 0, filled, layout 0; or the sprite, sheet 0, not tiled, layout 0, no steps, no
        // offset, no flips.
        if (sprite == -1) {
            out.write(new byte[] {0, 0, 0, 0, 1, 0});
        } else {
            out.writeInt(sprite);
            out.write(new byte[2 + 3 + 4 + 2]);
        }
        return Interfaces.component(sprite == -1 ? 3 : 5, content, x, y, width, height, -1, bytes.toByteArray(), 0, null, null);
    }

    /**
     * Location definitions (config 6, SceneManager.decodeField), recoloured boxes (model 0, whose
     * 12 faces are hue 0, saturation 7, lightness 40 + 4 each): 0 a crate of size 1 by 1, 1 a
     * rock of 2 by 2, 2 a fence post standing as a wall (model type 0). All block their tiles.
     */
    static byte[][] locations() throws IOException {
        byte[][] definitions = new byte[3][];
        int[][] looks = {{8, 4, 256, 128}, {0, 0, 512, 80}, {6, 5, 48, 100}};
        String[] names = {"Crate", "Rock", "Fence"};
        for (int id = 0; id < 3; ++id) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            if (id == 2) {
                out.write(new byte[] {1, 1, 0, 0, 0});
            } else {
                out.write(new byte[] {5, 1, 0, 0});
            }
            out.writeByte(2);
            out.write((names[id] + "\0").getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            out.write(new byte[] {14, (byte) (id == 1 ? 2 : 1), 15, (byte) (id == 1 ? 2 : 1)});
            out.writeByte(40);
            out.writeByte(12);
            for (int face = 0; face < 12; ++face) {
                out.writeShort(7 << 7 | 40 + face * 4);
                out.writeShort(looks[id][0] << 10 | looks[id][1] << 7 | 40 + face * 4);
            }
            out.writeByte(65);
            out.writeShort(looks[id][2]);
            out.writeByte(66);
            out.writeShort(looks[id][3]);
            out.writeByte(67);
            out.writeShort(looks[id][2]);
            if (id == 1) {
                // The rock is map element 1 (WorldMap) on the world map and the minimap, and hums.
                out.writeByte(82);
                out.writeShort(1);
                out.write(SoundBuilder.LOCATION);
            }
            out.writeByte(0);
            definitions[id] = bytes.toByteArray();
        }
        return definitions;
    }

    /**
     * The locations of map square x, y in the layout ServerPackets.loadLocations reads: a rock in
     * each square; in the start's square also a crate on the tile east of the start and a fence
     * along the north edges of four tiles three north of it.
     */
    static byte[] locationFile(int x, int y) {
        // By id, the packed position (plane << 12 | x << 6 | y) and shape << 2 | rotation.
        java.util.TreeMap<Integer, java.util.TreeMap<Integer, Integer>> placed = new java.util.TreeMap<>();
        placed.computeIfAbsent(1, id -> new java.util.TreeMap<>()).put(40 << 6 | 44, 10 << 2);
        if (WorldSession.START_X >> 6 == x && WorldSession.START_Y >> 6 == y) {
            int startX = WorldSession.START_X & 63;
            int startY = WorldSession.START_Y & 63;
            placed.computeIfAbsent(0, id -> new java.util.TreeMap<>()).put(startX + 1 << 6 | startY, 10 << 2);
            for (int dx = -2; dx <= 1; ++dx) {
                placed.computeIfAbsent(2, id -> new java.util.TreeMap<>()).put(startX + dx << 6 | startY + 3, 0 << 2 | 1);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int lastId = -1;
        for (Map.Entry<Integer, java.util.TreeMap<Integer, Integer>> run : placed.entrySet()) {
            unsignedSmart(out, run.getKey() - lastId);
            lastId = run.getKey();
            int lastPosition = 0;
            for (Map.Entry<Integer, Integer> location : run.getValue().entrySet()) {
                unsignedSmart(out, location.getKey() - lastPosition + 1);
                lastPosition = location.getKey();
                out.write(location.getValue());
            }
            out.write(0);
        }
        out.write(0);
        return out.toByteArray();
    }

    /** PacketBuffer.readSmart's form: one byte below 128, else a short with the top bit set. */
    static void unsignedSmart(ByteArrayOutputStream out, int value) {
        if (value < 128) {
            out.write(value);
        } else {
            out.write(value + 32768 >> 8);
            out.write(value);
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
