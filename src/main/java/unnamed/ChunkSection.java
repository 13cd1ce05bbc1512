/*
 * Decodes an area's map data from two buffers and keeps its bounds in step with that data.
 * readSections runs decode on the first buffer. From the second it reads a counted list of
 * Landscape records, a counted list of EntryDecoder records and then a counted list of point
 * entries; a record whose decode throws IllegalStateException is skipped. linkEntries widens the
 * inherited min and max bounds to cover every decoded record, and resolveEntries drops entries
 * whose 64-tile chunk lies outside those bounds, so linkEntries must run first. Two static
 * helpers, one for chat text and one for queued click events, also live here.
 */
package unnamed;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ChunkSection extends Loc {

    List entries;
    static ViewBounds viewBounds;
    HashSet decoders;
    HashSet landscapes;

    /**
     * Replaces the entry list with records from a count-prefixed run: an index, a packed position
     * int and a flag byte for each. A flag of exactly 1 is kept only when includeFlagged is true;
     * every other flag value is always kept. The old list is discarded before reading, so a read
     * that fails partway leaves a partial list.
     */
    void readEntries(PacketBuffer data, boolean includeFlagged, int dummy) {
        this.entries = new LinkedList();
        int entryCount = data.readUnsignedShort(1070096383);
        for (int i = 0; i < entryCount; i++) {
            int entryIndex = data.readSmartOrMinusOne((byte) 16);
            TilePoint position = new TilePoint(data.readInt(-353043483));
            int flag = data.readUnsignedByte(953878016);
            boolean enabled = flag == 1;
            if (includeFlagged || !enabled) {
                entries.add(new StaticObject(null, position, entryIndex, null));
            }
        }
    }

    void readSections(PacketBuffer in1, PacketBuffer in2, int index, boolean includeFlagged, int dummy2) {
        this.decode(in1, index, (short) -2975);
        int chunkCount = in2.readUnsignedShort(868385022);
        this.landscapes = new HashSet(chunkCount);
        for (int i = 0; i < chunkCount; i++) {
            Landscape chunk = new Landscape();
            try {
                // A record whose decode throws is dropped and the loop goes on to the next one.
                // The set is sized to the count, so it may end up holding fewer records.
                chunk.decode(in2, -2018545200);
            } catch (IllegalStateException e) {
                continue;
            }
            landscapes.add(chunk);
        }
        int imapCount = in2.readUnsignedShort(1650533054);
        this.decoders = new HashSet(imapCount);
        for (int i = 0; i < imapCount; i++) {
            EntryDecoder tile = new EntryDecoder();
            try {
                tile.readHeader(in2, (byte) 16);
            } catch (IllegalStateException e) {
                continue;
            }
            decoders.add(tile);
        }
        // Entries follow both record lists in the second buffer, so this read must come last.
        this.readEntries(in2, includeFlagged, -1057034559);
    }

    ChunkSection() {
    }

    // Widens the bounds to every region and chunk the area holds data for.
    void linkEntries(byte dummy) {
        for (Object data : this.landscapes) {
            // Each record's sizeY and planeCount are passed as the x and y pair to widen the
            // bounds.
            this.include(((Landscape) data).sizeY, ((Landscape) data).planeCount);
        }
        for (Object data : this.decoders) {
            this.include(((EntryDecoder) data).sizeY, ((EntryDecoder) data).planeCount);
        }
    }

    void include(int regionX, int regionY) {
        this.minX = Math.min(this.minX, regionX);
        this.maxX = Math.max(this.maxX, regionX);
        this.minY = Math.min(this.minY, regionY);
        this.maxY = Math.max(this.maxY, regionY);
    }

    // Drops the entries that lie outside the area's bounds.
    void resolveEntries(int dummy) {
        this.entries.removeIf(entry -> {
            TilePoint tile = ((MapObject) entry).location;
            // Shifting by 6 turns a tile coordinate into its 64-tile chunk. For example, x 130
            // gives chunk 2, which is removed when minX is 3.
            return tile.x >> 6 < this.minX || tile.x >> 6 > this.maxX || tile.y >> 6 < this.minY || tile.y >> 6 > this.maxY;
        });
    }

    /**
     * Trims the shared text and shows one of several three-line messages. Empty text shows the
     * empty-input message and submits nothing. A key of 0 skips submission and uses case 5;
     * otherwise the result of FriendInfo.submit picks the message, and case 2 also sets the mode
     * to 6. A result outside 2 to 7 shows no message.
     */
    static void handleChatCommand(byte dummy) {
        ResourceLoader.text = ResourceLoader.text.trim();
        if (ResourceLoader.text.length() == 0) {
            CacheRegions.setMessage(Strings.emptyLine1, Strings.emptyLine2, Strings.emptyLine3, -998731875);
            return;
        }

        long authId = CacheRegions.currentKey(716176413);
        int commandCase = 5;
        if (0L == authId) {
            commandCase = 5;
        } else {
            commandCase = FriendInfo.submit(authId, ResourceLoader.text, (short) 255);
        }
        switch (commandCase) {
            case 2: {
                CacheRegions.setMessage(Strings.result2Line1, Strings.result2Line2, Strings.result2Line3, -1224006360);
                MemberRefTable.setCurrentMode(6, -1054258097);
                break;
            }
            case 3: {
                CacheRegions.setMessage(Strings.result3Line1, Strings.result3Line2, Strings.result3Line3, -825297469);
                break;
            }
            case 4: {
                CacheRegions.setMessage(Strings.result4Line1, Strings.result4Line2, Strings.result4Line3, -1239049886);
                break;
            }
            case 5: {
                CacheRegions.setMessage(Strings.result5Line1, Strings.result5Line2, Strings.result5Line3, -868859842);
                break;
            }
            case 6: {
                CacheRegions.setMessage(Strings.result6Line1, Strings.result6Line2, Strings.result6Line3, -1039769369);
                break;
            }
            case 7: {
                CacheRegions.setMessage(Strings.result7Line1, Strings.result7Line2, Strings.result7Line3, -2081780055);
            }
        }
    }

    public static void openWindow(ClickEvent msg, int dummy) {
        // Only queues the event; nothing is opened here.
        client.eventQueue.addLast(msg);
    }
}
