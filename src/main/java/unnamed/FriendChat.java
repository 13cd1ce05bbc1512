/*
 * Keeps a list of FriendEntry records built from two packet forms: readFullUpdate replaces the
 * whole list and reads the chat name, display name and rank, while readFriendUpdate adds, updates
 * or removes one entry. Both paths stamp each stored entry with the world number and the next
 * value of nextSlot, put the packed rank in entry.extra, and then call copyOwnerRank so ownerRank
 * follows the entry whose name matches the session's own. refreshEntries and updateEntries walk
 * the list to reset per-entry press and hover state. A static helper turns the mouse position and
 * view bounds into a ray origin and direction held in camera fields.
 */
package unnamed;

public class FriendChat extends ComponentBase {
    /**
     * Null until the first setDisplayName call; after that it is never null, because a null
     * cleaning result is stored as the empty string.
     */
    public String displayName;
    final ClientSession session;
    static CacheGroupLoader clientSettings;
    public String chatName;
    /**
     * Read as one signed byte by readFullUpdate.
     */
    public byte rank;
    /**
     * Copied from the extra of whichever entry's name equals the session's name holder; it keeps
     * its old value when no such entry arrives.
     */
    public int ownerRank;
    int nextSlot;                // counter handed to each entry as it is added
    final Network network;

    /**
     * Calls resetPress on each entry in list order; on an empty list nothing happens.
     */
    public final void refreshEntries(int n) {
        for (int i = 0; i < size(1079202006); i++) {
            ((FriendEntry) this.getAt(i, -591117867)).resetPress((byte) 102);
        }
    }

    @Override
    EntryBase[] newArray(int size, int n) {
        return new FriendEntry[size];
    }

    final void setDisplayName(String name, int n) {
        // The name is encoded and then cleaned; a null from cleaning becomes "", so readers never
        // see null after this call.
        String cleaned = TextUtil.clean(SampleResampler.encodeName(name, -1058231333));
        if (cleaned == null) cleaned = "";
        displayName = cleaned;
    }

    public final void readFriendUpdate(PacketBuffer buf, int n) {
        // Record layout in read order: name string, unsigned 16-bit world, one rank byte, and for
        // non-removals one more string that is read and dropped.
        NameHolder nameHolder = new NameHolder(buf.readCString(1983573255), network);
        int world = buf.readUnsignedShort(1308074415);
        byte packedRank = buf.readByte(-860272122);

        // A rank byte of -128 marks a removal rather than a rank value.
        boolean removing = packedRank == (byte) -128;
        if (removing) {
            if (size(439732387) == 0) {
                return;
            }
            FriendEntry entry = (FriendEntry) get(nameHolder, (byte) 88);
            // The entry is removed only when its stored timer equals the packet's world, so a
            // removal naming another world leaves it in place.
            if (entry != null && entry.getTimer((byte) -56) == world) {
                removeEntry(entry, 748598597);
            }
        } else {
            // Read only to keep the buffer position aligned with the record.
            buf.readCString(883975784);
            FriendEntry entry = (FriendEntry) get(nameHolder, (byte) 44);
            if (entry == null) {
                // A new name is dropped once the list is full; names that are already present are
                // still updated.
                if (size(1271553343) >= capacity) {
                    return;
                }
                entry = (FriendEntry) this.createEntry(nameHolder, (byte) -44);
            }
            // Existing entries also get a fresh slot value here; e.g. with nextSlot at 7 the entry
            // gets 7 and nextSlot becomes 8.
            entry.setTimer(world, nextSlot++, 1692352409);
            entry.extra = packedRank;
            // Has to follow the extra assignment, because copyOwnerRank reads entry.extra.
            copyOwnerRank(entry, 1225587054);
        }
    }

    /**
     * Compares the entry's name holder with the session's; on a match the entry's extra becomes
     * ownerRank.
     */
    final void copyOwnerRank(FriendEntry entry, int n) {
        if (entry.getName(853756686).equals(session.getNameHolder(-2141997640))) {
            ownerRank = entry.extra;
        }
    }

    /**
     * n picks the count width: 1 reads an unsigned byte with 255 as the marker, 2 a signed short
     * with -1; any other value throws after the names and rank are already set but before the list
     * is touched.
     */
    public final void readFullUpdate(PacketBuffer buf, int n, byte flags) {
        String chatNameStr = buf.readCString(2107956942);
        setChatName(chatNameStr, (short) -11312);

        // The display name arrives as a long of base-37 digits, each digit an index into
        // GameLoader.charset.
        long encodedName = buf.readLong(1929476903);
        String displayNameStr;
        if (encodedName <= 0L || encodedName >= 6582952005840035281L) {
            // out of valid range
            displayNameStr = null;
        } else if (0L == encodedName % 37L) {
            displayNameStr = null;
        } else {
            int len = 0;
            // Counts the digits first so the builder is sized exactly.
            for (long x = encodedName; 0L != x; x /= 37L) {
                len++;
            }
            StringBuilder sb = new StringBuilder(len);
            // Digits come out least significant first, hence the reverse; e.g. 75 = 2*37 + 1
            // appends charset[1] then charset[2], giving charset[2] followed by charset[1].
            while (0L != encodedName) {
                long div = encodedName;
                encodedName /= 37L;
                sb.append(GameLoader.charset[(int) (div - encodedName * 37L)]);
            }
            displayNameStr = sb.reverse().toString();
        }
        setDisplayName(displayNameStr, -1846620710);
        rank = buf.readByte(1786501897);

        int entryCount;
        int nullMarker;
        if (n == 1) {
            entryCount = buf.readUnsignedByte(953878016);
            nullMarker = 255;
        } else {
            if (n != 2) {
                throw new IllegalArgumentException("Invalid friend chat full update version: " + n);
            }
            entryCount = buf.readShort((byte) 98);
            nullMarker = -1;
        }

        // the marker count leaves the entries unchanged
        if (nullMarker == entryCount) {
            return;
        }

        int count = entryCount;
        // Runs only after the marker check, so a marker keeps the old list; otherwise every entry
        // is dropped before the records are read.
        this.clear(1958711839);
        for (int i = 0; i < count; i++) {
            NameHolder nh = new NameHolder(buf.readCString(1897032219), network);
            int entryWorld = buf.readUnsignedShort(1590133526);
            byte entryRank = buf.readByte(-1478227623);
            // The trailing string of each record is read and dropped.
            buf.readCString(1119816486);
            // Records past capacity are still read but not added.
            if (size(1271553343) >= capacity) {
                continue;
            }
            FriendEntry entry = (FriendEntry) createEntry(nh, (byte) -75);
            // Same stamping as in readFriendUpdate, so slot numbers keep rising across both update
            // forms.
            entry.setTimer(entryWorld, nextSlot++, 350597562);
            entry.extra = entryRank;
            copyOwnerRank(entry, 1461880973);
        }
    }

    @Override
    EntryBase newElement(int n) {
        return new FriendEntry();
    }

    public FriendChat(Network network, ClientSession session) {
        super(500);
        displayName = null;
        chatName = null;
        // Starting at 1 means the first stamped entry gets slot 1.
        nextSlot = 1;
        this.network = network;
        this.session = session;
    }

    /**
     * Calls resetHover on each entry; an empty list does nothing.
     */
    public final void updateEntries(int n) {
        for (int i = 0; i < size(560112554); i++) {
            ((FriendEntry) getAt(i, -1751472166)).resetHover(-393311077);
        }
    }

    /**
     * Same encode, clean and empty-string fallback as setDisplayName, applied to chatName.
     */
    final void setChatName(String name, short n) {
        String cleaned = TextUtil.clean(SampleResampler.encodeName(name, -1891594649));
        if (cleaned == null) cleaned = "";
        chatName = cleaned;
    }

    static void sendOpenRequest(int n) {
        // Passes client.openWidgetId to setMinLevel on the shared settings.
        ClientUi.settings.setMinLevel(client.openWidgetId, 1162088376);
    }

    static final void computeCameraAngles(int unused) {
        // While Camera.frozen is set, the ray fields keep their previous values.
        if (Camera.frozen) {
            return;
        }
        int left = ViewBounds.viewLeft;
        int top = ViewBounds.viewTop;
        int right = ViewBounds.viewRight;
        int bottom = ViewBounds.viewBottom;

        int nearX = 50;
        int farX = 3500;
        // The mouse offset from the projection centre is scaled to depths 50 and 3500; e.g. an
        // offset of 100 with projectionScale 512 gives 100*50/512 = 9 and 100*3500/512 = 683 after
        // integer division.
        int midX = (Camera.mouseX - Rasterizer.centerX) * nearX / Rasterizer.projectionScale;
        int midY = nearX * (Camera.mouseY - Rasterizer.centerY) / Rasterizer.projectionScale;
        int bigX = farX * (Camera.mouseX - Rasterizer.centerX) / Rasterizer.projectionScale;
        int bigY = (Camera.mouseY - Rasterizer.centerY) * farX / Rasterizer.projectionScale;

        int unitYTop = ProjectionMath.projectY(midY, nearX, top, left);
        int baseYTop = ProjectionMath.projectAfterY(midY, nearX, top, left);
        int unitYBot = ProjectionMath.projectY(bigY, farX, top, left);
        int baseYBot = ProjectionMath.projectAfterY(bigY, farX, top, left);

        // The X step takes the second outputs of the Y step as input, so the Y projections have to
        // run first.
        int unitXLeft = ProjectionMath.projectX(midX, baseYTop, bottom, right);
        int baseXLeft = ProjectionMath.projectAfterX(midX, baseYTop, bottom, right);
        int unitXRight = ProjectionMath.projectX(bigX, baseYBot, bottom, right);
        int baseXRight = ProjectionMath.projectAfterX(bigX, baseYBot, bottom, right);

        // The near and far points are averaged into the origin, and half their difference is the
        // direction; absolute values of each direction part are stored too.
        CameraX.rayOriginX = (unitXLeft + unitXRight) / 2;
        CameraY.rayOriginY = (unitYTop + unitYBot) / 2;
        Camera.rayOriginZ = (baseXRight + baseXLeft) / 2;
        CameraDX.dirX = (unitXRight - unitXLeft) / 2;
        CameraDY.dirY = (unitYBot - unitYTop) / 2;
        CameraDZ.dirZ = (baseXRight - baseXLeft) / 2;
        CameraAbsDX.absDirX = Math.abs(CameraDX.dirX);
        CameraAbsDY.absDirY = Math.abs(CameraDY.dirY);
        CameraAbsDZ.absDirZ = Math.abs(CameraDZ.dirZ);
    }
}
