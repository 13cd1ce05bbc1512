/*
 * Holds the decoded layers of one map region (shapes, overlays with rotation and path, and
 * locations) as plane, x and y arrays, and marks whether the region is loaded. Subclasses provide
 * apply, which load feeds with the file bytes for (mapX, mapY). Per-tile decoding reads a flag
 * byte and sends it to either the flagged or the full decoder; both assume the arrays are already
 * allocated. Calling clear releases the arrays and makes the region count as not ready again.
 */
package unnamed;

import java.util.LinkedList;

public abstract class RegionData {

    short[][][] overlayIds;
    byte[][][] overlayRotations;
    byte[][][] overlayPaths;
    short[][][] shapes;
    TileFlag[][][][] locations;
    int planes;
    int baseX;
    int baseY;
    int sizeX;
    int sizeY;
    int planeCount;
    int mapX = -1;
    int mapY = -1;
    boolean loaded;
    boolean ready;

    /**
     * Chooses 2-byte or 1-byte reads for overlay and shape ids; it must match the encoding of the
     * data being read, or every later read in the buffer is misaligned.
     */
    public static boolean useShortOverlay = true;

    void decode(int offsetX, int offsetY, PacketBuffer buffer, byte ignored) {
        // A flag of 0 reads nothing more for the tile; a set low bit selects the short flagged
        // format.
        int flag = buffer.readUnsignedByte(953878016);
        if (flag == 0) return;
        if ((flag & 1) != 0) {
            decodeFlagged(offsetX, offsetY, buffer, flag, -2024811095);
        } else {
            decodeFull(offsetX, offsetY, buffer, flag, 2043326073);
        }
    }

    void load(CacheArchive archive, byte ignored) {
        // Once loaded the region is never reloaded. If the archive returns no data, both flags
        // stay false, so a later call tries again.
        if (isReady(1981805569)) {
            return;
        }
        byte[] data = archive.getFileDataAt(mapX, mapY, (byte) 1);
        if (null != data) {
            PacketBuffer buffer = new PacketBuffer(data);
            apply(buffer, (byte) 9);
            loaded = true;
            ready = true;
        }
    }

    void clear(byte ignored) {
        shapes = null;
        overlayIds = null;
        overlayRotations = null;
        overlayPaths = null;
        locations = null;
        loaded = false;
        ready = false;
    }

    boolean isReady(int ignored) {
        return loaded && ready;
    }

    void decodeFlagged(int offsetX, int offsetY, PacketBuffer buffer, int flag, int ignored) {
        // Bit 2 means an overlay id comes before the shape; the shape value is read in both cases.
        boolean hasOverlayChange = (flag & 2) != 0;
        if (hasOverlayChange) {
            overlayIds[0][offsetX][offsetY] = useShortOverlay ? (short) buffer.readUnsignedShort(20451112) : (short) buffer.readUnsignedByte(953878016);
        }
        shapes[0][offsetX][offsetY] = useShortOverlay ? (short) buffer.readUnsignedShort(1259751735) : (short) buffer.readUnsignedByte(953878016);
    }

    int getPlaneCount(int ignored) {
        return planeCount;
    }

    abstract void apply(PacketBuffer buffer, byte ignored);

    /**
     * Syncs the given components against state.layerBase, then the state's children if it has any,
     * then the components of the open interface found under layerBase, but only when
     * SlotRegistry.ensureLoaded accepts its sortKeyB.
     */
    static void addLocation(ScriptState[] components, ScriptState state, boolean flag, byte ignored) {
        int px = state.childCount != 0 ? state.childCount * -1665715877 * 1727370963 : state.width * -1145697413 * -1115677773;
        int py = state.scrollHeight != 0 ? state.scrollHeight * 1565145441 * -2014827871 : state.height * -1361869075 * 2038548197;
        SceneRenderer.syncNpcs(components, state.layerBase, px, py, flag, 1276119434);
        if (null != state.children) {
            SceneRenderer.syncNpcs(state.children, state.layerBase, px, py, flag, 911736093);
        }
        PooledRequest meta = (PooledRequest) client.openInterfaces.find(state.layerBase);
        if (null != meta) {
            int sortKey = meta.sortKeyB;
            if (SlotRegistry.ensureLoaded(sortKey, -91961917)) {
                SceneRenderer.syncNpcs(ModelTable.components[sortKey], -1, px, py, flag, 949005747);
            }
        }
        if (state.positionType == 1337) {

        }
    }

    int getSizeY(int i) {
        return sizeY;
    }

    RegionData() {
        new LinkedList<>();
        loaded = false;
        ready = false;
    }

    void decodeFull(int x, int y, PacketBuffer buffer, int flag, int ignored) {
        // Bits 3 and 4 add to a base of one plane, so a flag of 0x1C writes locations for 4
        // planes.
        int planesToWrite = 1 + ((flag & 0x18) >> 3);
        boolean overlayFlag = 0 != (flag & 2);
        boolean locationFlag = 0 != (flag & 4);

        shapes[0][x][y] = useShortOverlay ? (short) buffer.readUnsignedShort(1316753793) : (short) buffer.readUnsignedByte(953878016);

        if (overlayFlag) {
            int overlayCount = buffer.readUnsignedByte(953878016);
            int o = 0;
            while (o < overlayCount) {
                int id = useShortOverlay ? buffer.readUnsignedShort(1793784112) : buffer.readUnsignedByte(953878016);
                // An overlay id of 0 has no rotation/path byte after it, so the next byte read
                // starts the next entry.
                if (id != 0) {
                    overlayIds[o][x][y] = (short) (id);
                    int rotatePath = buffer.readUnsignedByte(953878016);
                    // The high six bits give the rotation and the low two the path; for example,
                    // 0x0B gives rotation 2 and path 3.
                    overlayRotations[o][x][y] = (byte) (rotatePath >> 2);
                    overlayPaths[o][x][y] = (byte) (rotatePath & 3);
                }
                o++;
            }
        }

        if (locationFlag) {
            int z = 0;
            while (z < planesToWrite) {
                int locationCount = buffer.readUnsignedByte(953878016);
                if (locationCount != 0) {
                    locations[z][x][y] = new TileFlag[locationCount];
                    int i = 0;
                    while (i < locationCount) {
                        int locationKey = buffer.readSmartOrMinusOne((byte) 82);
                        int o = buffer.readUnsignedByte(953878016);
                        // Each location is a smart-encoded key followed by a byte that is split
                        // the same way, into its value shifted right by 2 and its low two bits.
                        locations[z][x][y][i] = new TileFlag(locationKey, o >> 2, o & 3);
                        i++;
                    }
                }
                z++;
            }
        }
    }
}
