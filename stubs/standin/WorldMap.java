// Stand-in for the game's servers: the world map of the stand-in's cache, written from the client's readers (not a
// copy of any game's map): Loc.decode and MapRegion3.writeTo (the area, archive 19 map_index), ChunkSection.readSections
// and Landscape.decode (its contents, object_index), Landscape.apply and RegionData.decode (the ground of each map
// square, archive 18), Player.createTerrain (its colours, archive 20), ImageAsset.decodeImage (the overview picture,
// image_index), ClientState2.readSprite (the map element, config 35) and ResourceIndex.loadCacheIndex (its sprite).
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

final class WorldMap {

    /** The map squares the world has (CacheBuilder, archive 5), shown where they are. */
    static final int MIN = 49, MAX = 51, SIZE = MAX - MIN + 1;
    /** The colour around the area, and the sprite group (archive 8) of the map element. */
    static final int BACKGROUND = 0x203850, ELEMENT_SPRITE = 910;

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
     * no 8x8 chunks; then element 0 where each NPC of the world stands (id, tile, not flagged).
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
     * A square's ground (Landscape.apply): kind 0, the square, then per tile (x outer, y inner) the
     * short form (flag 1) with underlay 1, which every ground tile of the world's squares has.
     */
    static byte[] ground(int square) {
        byte[] ground = new byte[3 + 64 * 64 * 3];
        ground[1] = (byte) (MIN + square / SIZE);
        ground[2] = (byte) (MIN + square % SIZE);
        for (int tile = 0; tile < 64 * 64; ++tile) {
            ground[3 + tile * 3] = 1;
            ground[5 + tile * 3] = 1;
        }
        return ground;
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

    /** Map element 0: its sprite, its text, text colour, text size 0 and category 0. */
    static byte[] element() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(ELEMENT_SPRITE);
        out.write("Guard".getBytes("ISO-8859-1"));
        out.writeByte(0);
        out.write(new byte[] {(byte) 0xff, (byte) 0xff, 0, 0, 0, 0});
        return bytes.toByteArray();
    }

    /**
     * The element's sprite: one 11x11 frame, a yellow disc ringed in black (palette 1 black, 2
     * yellow, 0 clear), then the palette, size, palette size, offsets 0, size and frame count.
     */
    static byte[] elementSprite() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        for (int y = 0; y < 11; ++y) {
            for (int x = 0; x < 11; ++x) {
                int distance = (x - 5) * (x - 5) + (y - 5) * (y - 5);
                out.writeByte(distance > 30 ? 0 : distance > 16 ? 1 : 2);
            }
        }
        out.write(new byte[] {0, 0, 1, (byte) 0xff, (byte) 0xff, 0});
        out.writeShort(11);
        out.writeShort(11);
        out.writeByte(2);
        out.write(new byte[] {0, 0, 0, 0, 0, 11, 0, 11, 0, 1});
        return bytes.toByteArray();
    }
}
