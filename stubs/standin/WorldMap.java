// Stand-in for the game's servers: the world map of the stand-in's cache, written from the client's readers (not a
// copy of any game's map): Loc.decode and MapRegion3.writeTo (the area, archive 19 map_index), ChunkSection.readSections
// and Landscape.decode (its contents, object_index), Landscape.apply and RegionData.decode (the ground of each map
// square, archive 18), Player.createTerrain (its colours, archive 20), ImageAsset.decodeImage (the overview picture,
// image_index) and ClientState2.readSprite (the map elements, config 35).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

final class WorldMap {

    /** The map squares the world has (CacheBuilder, archive 5), shown where they are. */
    static final int MIN = 49, MAX = 51, SIZE = MAX - MIN + 1;
    /** The colour around the area. */
    static final int BACKGROUND = 0x203850;
    /** The map elements (config 35): the NPCs' spots and (SceneManager's map element) the rocks. */
    static final String[] ELEMENTS = {"Guard", "Rock"};
    /** Their sprites' groups (archive 8) and colours (CacheBuilder.PALETTE). */
    static final int SPRITES = 910;
    static final int[] COLOURS = {CacheBuilder.YELLOW, CacheBuilder.GREY};

    /**
     * The groups of archive 18 (one per map square, its ground), 19 (map_index, object_index and
     * image_index, one file each: an area whose internal name is the files' name, "") and 20 (one
     * per map square, its colours, in the ids of 18).
     */
    static List<CacheBuilder.Group> groups(int archive) throws IOException {
        List<CacheBuilder.Group> groups = new ArrayList<>();
        if (archive == 19) {
            List<String> names = CacheBuilder.clientNames("Strings", "mapIndexName", "objectIndexName", "imageIndexName");
            byte[][] files = {area(), contents(), overview()};
            for (int id = 0; id < names.size(); ++id) {
                groups.add(new CacheBuilder.Group(id, names.get(id), files[id]));
            }
            return groups;
        }
        for (int square = 0; square < SIZE * SIZE; ++square) {
            groups.add(new CacheBuilder.Group(square, null, archive == 18 ? ground(square) : colours(square)));
        }
        return groups;
    }

    /**
     * The main area: no internal name, a name, the player's start as its origin, its background
     * colour, main, zoom 100 (4 pixels a tile), one section of kind 0 (MapRegion3) showing planes
     * 0-3 of the squares MIN..MAX as themselves.
     */
    static byte[] area() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.write("Stand-in world".getBytes("ISO-8859-1"));
        out.writeByte(0);
        out.writeInt(WorldSession.START_X << 14 | WorldSession.START_Y);
        out.writeInt(BACKGROUND);
        out.writeByte(1);
        out.writeByte(100);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(4);
        for (int field = 0; field < 8; ++field) {
            out.writeShort(field % 4 < 2 ? MIN : MAX);
        }
        return bytes.toByteArray();
    }

    /**
     * The area's contents: a whole-square record (Landscape.decode: kind 0, plane offset 0, one
     * plane, the square as its source and as shown, its group and file in archive 18) per square;
     * no 8x8 chunks; then element 0 where each NPC of the world starts (id, tile, not flagged).
     */
    static byte[] contents() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(SIZE * SIZE);
        for (int square = 0; square < SIZE * SIZE; ++square) {
            out.write(new byte[] {0, 0, 1});
            for (int i = 0; i < 2; ++i) {
                out.writeShort(MIN + square / SIZE);
                out.writeShort(MIN + square % SIZE);
            }
            out.writeShort(square);
            out.writeShort(0);
        }
        out.writeShort(0);
        out.writeShort(WorldSession.NPCS_AT.length);
        for (int[] npc : WorldSession.NPCS_AT) {
            out.writeShort(0);
            out.writeInt(npc[2] << 14 | npc[3]);
            out.writeByte(0);
        }
        return bytes.toByteArray();
    }

    /**
     * A square's ground (Landscape.apply): kind 0, the square, then per tile (x outer, y inner)
     * underlay 1, which every ground tile of the world's squares has: in the short form (flag 1),
     * or with the world's locations on plane 0 of the tile in the full form (flag 4: underlay, the
     * count, then each location's id and shape << 2 | rotation).
     */
    static byte[] ground(int square) throws IOException {
        int x = MIN + square / SIZE;
        int y = MIN + square % SIZE;
        Map<Integer, List<int[]>> placed = locations(CacheBuilder.locationFile(x, y));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {0, (byte) x, (byte) y});
        for (int tile = 0; tile < 64 * 64; ++tile) {
            List<int[]> here = placed.get(tile);
            out.writeByte(here == null ? 1 : 4);
            out.writeShort(1);
            if (here != null) {
                out.writeByte(here.size());
                for (int[] location : here) {
                    out.writeShort(location[0]);
                    out.writeByte(location[1]);
                }
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The plane-0 locations of a location file (as ServerPackets.loadLocations reads it: id
     * deltas, then position deltas plus 1 and the shape byte, each run ending at 0) by tile x << 6
     * | y: id, shape << 2 | rotation.
     */
    static Map<Integer, List<int[]>> locations(byte[] file) {
        Map<Integer, List<int[]>> placed = new HashMap<>();
        int[] at = {0};
        for (int id = -1, delta; (delta = smart(file, at)) != 0; ) {
            id += delta;
            for (int position = 0, step; (step = smart(file, at)) != 0; ) {
                position += step - 1;
                int shape = file[at[0]++] & 255;
                if (position >> 12 == 0) {
                    placed.computeIfAbsent(position, tile -> new ArrayList<>()).add(new int[] {id, shape});
                }
            }
        }
        return placed;
    }

    /** An unsigned smart (one byte below 128, else two less 32768) at at[0], which moves past it. */
    static int smart(byte[] file, int[] at) {
        int first = file[at[0]] & 255;
        at[0] += first < 128 ? 1 : 2;
        return first < 128 ? first : (first << 8 | file[at[0] - 1] & 255) - 32768;
    }

    /** A square's colours (Player.createTerrain): 64x64 RGB, x fastest. */
    static byte[] colours(int square) {
        byte[] colours = new byte[64 * 64 * 3];
        for (int tile = 0; tile < 64 * 64; ++tile) {
            int rgb = colour((MIN + square / SIZE) * 64 + tile % 64, (MIN + square % SIZE) * 64 + tile / 64);
            colours[tile * 3] = (byte) (rgb >> 16);
            colours[tile * 3 + 1] = (byte) (rgb >> 8);
            colours[tile * 3 + 2] = (byte) rgb;
        }
        return colours;
    }

    /**
     * The colour of underlay 0 (CacheBuilder.GRASS, opcode 1's RGB) at a world tile, a little
     * lighter or darker from tile to tile as ground under changing light is.
     */
    static int colour(int x, int y) {
        int hash = x * 374761393 + y * 668265263;
        hash = (hash ^ hash >>> 13) * 1274126177;
        int shade = 92 + (hash >>> 16 & 15);
        int rgb = 0;
        for (int channel = 0; channel < 3; ++channel) {
            rgb = rgb << 8 | Math.min(255, (CacheBuilder.GRASS[1 + channel] & 255) * shade / 100);
        }
        return rgb;
    }

    /** The overview picture: the area's tiles at one pixel each, north up, as a PNG. */
    static byte[] overview() throws IOException {
        BufferedImage image = new BufferedImage(SIZE * 64, SIZE * 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < SIZE * 64; ++x) {
            for (int y = 0; y < SIZE * 64; ++y) {
                image.setRGB(x, SIZE * 64 - 1 - y, colour(MIN * 64 + x, MIN * 64 + y));
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }

    /** The map elements: each its sprite, text, text colour (yellow), text size 0 and category 0. */
    static byte[][] elements() throws IOException {
        byte[][] elements = new byte[ELEMENTS.length][];
        for (int id = 0; id < ELEMENTS.length; ++id) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeShort(SPRITES + id);
            out.write((ELEMENTS[id] + "\0").getBytes("ISO-8859-1"));
            out.write(new byte[] {(byte) 0xff, (byte) 0xff, 0, 0, 0, 0});
            elements[id] = bytes.toByteArray();
        }
        return elements;
    }

    /** The elements' sprites: each an 11x11 disc of its colour ringed in black. */
    static List<CacheBuilder.Group> sprites() throws IOException {
        List<CacheBuilder.Group> groups = new ArrayList<>();
        for (int id = 0; id < ELEMENTS.length; ++id) {
            byte[] pixels = new byte[11 * 11];
            for (int i = 0; i < pixels.length; ++i) {
                int distance = (i % 11 - 5) * (i % 11 - 5) + (i / 11 - 5) * (i / 11 - 5);
                pixels[i] = (byte) (distance > 30 ? 0 : distance > 16 ? CacheBuilder.BLACK : COLOURS[id]);
            }
            groups.add(new CacheBuilder.Group(SPRITES + id, null, CacheBuilder.sprites(new CacheBuilder.Frame(11, 11, pixels))));
        }
        return groups;
    }
}
