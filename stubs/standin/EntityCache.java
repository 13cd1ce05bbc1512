// Stand-in for the game's servers, written from the client's code (not a copy of any server): the
// cache content for what players and NPCs show, in the forms the client's readers take:
// ObjectDefinition.readOpcode (sequences, config 12), AnimationDecoder and MapOwner (frames in
// archive 0, their frame base in archive 1), ItemDefinition.readField (spot animations, config 13),
// ItemDefinition3.decodeField (items, config 10), ObjectDefinition2.decodeField (hitsplats,
// config 32), Key2.decode (health bars, config 33), ResourceIndex.loadCacheIndex (the hitsplat's
// sprite). The models are CacheBuilder boxes, whose top vertices carry the label the frame base moves.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class EntityCache {

    /** Sequence 0 lifts the top of a box (label 1) by these amounts, one frame group each. */
    static final int[] LIFTS = {0, -30, -60, -30};
    /** Cycles each frame shows. */
    static final int FRAME_CYCLES = 12;
    /** Models: the spot animation's (a small orange box), then the items' (a flat blue slab, a thin cyan pillar). */
    static final int SPOT_MODEL = 100, SLAB_MODEL = 101, PILLAR_MODEL = 102;
    /** The items' names (config 10) and inventory actions, by id. */
    static final String[] ITEM_NAMES = {"Slab", "Pillar", "Ember"};
    static final String[][] ITEM_ACTIONS = {{"Wield"}, {"Lean on", "Roll"}, {"Blow on"}};
    /** The items' icons: the distance they are seen from and their pitch (of 2048). */
    static final int ICON_ZOOM = 1150, ICON_PITCH = 300;
    /** The hitsplat's sprite group, in the sprite archive. */
    static final int HITSPLAT_SPRITE = 200;

    /** The config groups with definitions here: items, sequence, spot animation, hitsplat, health bar. */
    static CacheBuilder.Group config(int group) throws IOException {
        if (group == 10) {
            return new CacheBuilder.Group(10, null, item(SLAB_MODEL, ITEM_NAMES[0], ITEM_ACTIONS[0]), item(PILLAR_MODEL, ITEM_NAMES[1], ITEM_ACTIONS[1]),
                    item(SPOT_MODEL, ITEM_NAMES[2], ITEM_ACTIONS[2]));
        } else if (group == 12) {
            return new CacheBuilder.Group(12, null, sequence());
        } else if (group == 13) {
            // Model (opcode 1) and sequence 0 (opcode 2).
            return new CacheBuilder.Group(13, null, new byte[] {1, 0, SPOT_MODEL, 2, 0, 0, 0});
        } else if (group == 32) {
            // The middle sprite (opcode 5), the text "%1" (8, a string after a 0), shown for 150
            // cycles (9).
            return new CacheBuilder.Group(32, null, new byte[] {5, 0, (byte) HITSPLAT_SPRITE, 8, 0, '%', '1', 0, 9, 0, (byte) 150, 0});
        } else if (group == 33) {
            // A lifetime of 250 cycles (opcode 5).
            return new CacheBuilder.Group(33, null, new byte[] {5, 0, (byte) 250, 0});
        }
        return null;
    }

    /**
     * An item: its model (opcode 1) and name (2), its icon's zoom (4) and pitch (5), its
     * inventory actions (35 on).
     */
    static byte[] item(int model, String name, String... actions) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(model);
        out.writeByte(2);
        out.write((name + "\0").getBytes(StandardCharsets.ISO_8859_1));
        out.writeByte(4);
        out.writeShort(ICON_ZOOM);
        out.writeByte(5);
        out.writeShort(ICON_PITCH);
        for (int action = 0; action < actions.length; ++action) {
            out.writeByte(35 + action);
            out.write((actions[action] + "\0").getBytes(StandardCharsets.ISO_8859_1));
        }
        out.writeByte(0);
        return bytes.toByteArray();
    }

    /**
     * Sequence 0: the frame count, each frame's cycles, the frame ids' low halves (file 0) and
     * high halves (frame group i) (opcode 1), a loop back to the first frame (2), and 2 for both
     * what SoundSystem.moveActor asks before and after a step (9, 10), so it holds no walk.
     */
    static byte[] sequence() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(1);
        out.writeShort(LIFTS.length);
        for (int part = 0; part < 3; ++part) {
            for (int frame = 0; frame < LIFTS.length; ++frame) {
                out.writeShort(part == 0 ? FRAME_CYCLES : part == 1 ? 0 : frame);
            }
        }
        out.writeByte(2);
        out.writeShort(LIFTS.length);
        out.write(new byte[] {9, 2, 10, 2, 0});
        return bytes.toByteArray();
    }

    /** Frame groups: frame base 0, its one transform, a y offset only, the lift (a smart offset by 64). */
    static List<CacheBuilder.Group> frames() {
        List<CacheBuilder.Group> groups = new ArrayList<>();
        for (int frame = 0; frame < LIFTS.length; ++frame) {
            groups.add(new CacheBuilder.Group(frame, null, new byte[] {0, 0, 1, 2, (byte) (LIFTS[frame] + 64)}));
        }
        return groups;
    }

    /** Frame base 0: one transform, of type 1 (translate), on label 1. */
    static List<CacheBuilder.Group> bases() {
        return List.of(new CacheBuilder.Group(0, null, new byte[] {1, 1, 1, 1}));
    }

    /** The spot animation's and the items' models (hues 10, 43 and 32 of 64). */
    static List<CacheBuilder.Group> models() throws IOException {
        return List.of(new CacheBuilder.Group(SPOT_MODEL, null, CacheBuilder.box(16, 32, 10)),
                new CacheBuilder.Group(SLAB_MODEL, null, CacheBuilder.box(40, 12, 43)),
                new CacheBuilder.Group(PILLAR_MODEL, null, CacheBuilder.box(8, 90, 30)));
    }

    /** The hitsplat's sprite: one 22 by 22 frame, all palette entry 1 (blue), drawn row by row. */
    static List<CacheBuilder.Group> sprites() throws IOException {
        int size = 22;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        for (int i = 0; i < size * size; ++i) {
            out.writeByte(1);
        }
        out.write(new byte[] {0x10, 0x30, (byte) 0xc0});
        out.writeShort(size);
        out.writeShort(size);
        out.writeByte(1);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(size);
        out.writeShort(size);
        out.writeShort(1);
        return List.of(new CacheBuilder.Group(HITSPLAT_SPRITE, null, bytes.toByteArray()));
    }
}
