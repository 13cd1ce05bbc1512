/*
 * Extends the archive with loading: it fetches the index and groups from a local CacheSource, from
 * a master source or through ErrorReporter requests, checks them against CRCs and key trailers,
 * and stores raw group bytes in loadedData for decodeGroup. For the index, requestMissing first
 * sets the expected CRC and version, and onFileReceived then checks the data and runs loadIndex
 * followed by finishLoad. The state field goes to 1 once the index is parsed and, when a master
 * source exists, the group queued last has arrived; resetState sets it to 2. Progress methods
 * combine loadedData, fileLoaded and the request currently in flight.
 */
package unnamed;

import java.util.zip.CRC32;

public class CacheGroupLoader extends CacheArchive {

    /**
     * Id of this archive; it is the file key for index requests and the upper part of the progress
     * keys for group requests.
     */
    int regionId;
    /**
     * Source of the index itself; onFileReceived compares against it by identity to tell index
     * data from group data.
     */
    CacheSource source;
    boolean forceLoad;
    int lastMissingIndex;
    /**
     * Set to 0 while loading, 1 when ready and 2 after resetState; it is volatile so that writes
     * are visible across threads.
     */
    volatile int state = 0;
    boolean eagerLoad = false;
    /**
     * Per-group flag, set when group bytes pass their checks or are handed to the master source.
     */
    volatile boolean[] fileLoaded;
    /**
     * Shared by all instances and reset before each use.
     */
    static CRC32 crc;
    /**
     * The expected CRC and version of the index, set by requestMissing and compared in
     * onFileReceived.
     */
    int expectedCrc;
    int expectedVersion;
    /**
     * Per-group store; storeFile queues writes to it and requestGroup reads groups back from it.
     */
    CacheSource masterSource;
    /**
     * Passes this archive's id and the given group to CacheUtil.
     */
    @Override
    void onReady(int index, int context) {
        CacheUtil.removeEntry(this.regionId, index, -955503656);
    }

    /**
     * Returns whether loading has completed.
     */
    public boolean isReady(int context) {
        return 1 == this.state;
    }

    /**
     * Stores a loaded file into this group's data arrays.
     * When {@code whole} is true, the data is the archive index and is parsed;
     * otherwise one group is stored with its version written into its last two bytes.
     */
    void storeFile(int fileIndex, byte[] data, boolean whole, boolean retainRaw, byte context) {
        if(whole) {
            // The index cannot be stored again once loading has completed.
            if(this.state == 1) {
                throw new RuntimeException();
            }

            if(this.source != null) {
                // Queues the index bytes for writing to the index source before they are parsed.
                CacheWriter.queueResponse(this.regionId, data, this.source, -1305968821);
            }

            this.loadIndex(data, 867624126);
            this.finishLoad((byte) 126);
        }
        else {
            // Overwrites the last two bytes with the low 16 bits of the group's key, the same
            // trailer that onFileReceived checks; for example, key 0x1234 gives 0x12 then 0x34.
            // The data must have at least two bytes.
            data[data.length - 2] = (byte) (this.fileKeys[fileIndex] >> 8);
            data[data.length - 1] = (byte) this.fileKeys[fileIndex];
            if(null != this.masterSource) {
                CacheWriter.queueResponse(fileIndex, data, this.masterSource, -801815823);
                // Marks the group as available in the master source, so requestGroup reads it from
                // there later.
                this.fileLoaded[fileIndex] = true;
            }

            // retainRaw keeps the bytes in loadedData so decodeGroup can use them, and arrays over
            // 136 bytes are wrapped first.
            if(retainRaw) {
                byte[] bytes = data;
                Object entry;
                if(null == bytes) {
                    entry = null;
                }
                else if(bytes.length > 136) {
                    ByteBufferEntry wrapped = new ByteBufferEntryImpl();
                    wrapped.set(bytes, 2077413949);
                    entry = wrapped;
                }
                else {
                    entry = bytes;
                }

                this.loadedData[fileIndex] = entry;
            }
        }
    }

    /**
     * Resets this group's state by clearing all data arrays.
     */
    void resetState(int context) {
        // Moves to state 2 with empty arrays; getReadiness then reports 100 only when forceLoad is
        // set.
        this.state = 2;
        this.groupIds = new int[0];
        this.fileCrcs = new int[0];
        this.fileKeys = new int[0];
        this.fileCounts = new int[0];
        this.fileIndexes = new int[0][];
        this.loadedData = new Object[0];
        this.fileData = new Object[0][];
    }

    /**
     * Finalizes initial loading after index data has been received.
     * With a master source, queues every non-empty group from it; otherwise marks loading as complete.
     */
    void finishLoad(byte context) {
        // Sized to loadedData, so it is indexed by group id up to the highest id.
        this.fileLoaded = new boolean[this.loadedData.length];

        for(int index = 0; index < this.fileLoaded.length; ++index) {
            this.fileLoaded[index] = false;
        }

        if(this.masterSource == null) {
            this.state = 1;
        }
        else {
            this.lastMissingIndex = -1;

            // Queues every group that has files from the master source. lastMissingIndex ends at
            // the highest such id, and that group's arrival sets state to 1; if no group
            // qualifies, the archive is ready at once.
            for(int index = 0; index < this.fileLoaded.length; ++index) {
                if(this.fileCounts[index] > 0) {
                    GroupDecoder.queueRequest(index, this.masterSource, this, -1261818676);
                    this.lastMissingIndex = index;
                }
            }

            if(-1 == this.lastMissingIndex) {
                this.state = 1;
            }
        }
    }

    /**
     * Returns loading progress for a specific group (0-100).
     */
    @Override
    int getLoadPercent(int fileIndex, int context) {
        if(null != this.loadedData[fileIndex]) {
            return 100;
        }
        else if(this.fileLoaded[fileIndex]) {
            return 100;
        }
        else {
            // The key puts regionId above the low 16 bits, which hold the group id. While that
            // request is in flight, progress is 1 + position × 99 / (length − padding); for
            // example, 50 of 100 bytes with padding 0 gives 50.
            long key = fileIndex + (this.regionId << 16);
            return null != PendingRequest.current && PendingRequest.current.key == key ? 1 + GcState.responseBuffer.position * 99 / (GcState.responseBuffer.data.length - PendingRequest.current.padding) : 0;
        }
    }

    /**
     * Returns whether the file at {@code fileIndex} has been marked as loaded.
     */
    public boolean isFileLoaded(int fileIndex, int context) {
        return this.fileLoaded[fileIndex];
    }

    /**
     * Returns whether the group at {@code index} has a file id table.
     */
    public boolean hasIndexes(int index, byte context) {
        // Returns false for ids outside the table and for groups missing from the index.
        return this.getFileIds(index, (byte) 9) != null;
    }

    /**
     * Returns overall loading progress for this archive as a percentage
     * by averaging the progress of each non-empty group.
     */
    public int getProgress(int context) {
        int total = 0;
        int loaded = 0;

        // Each non-empty group weighs 100; for example, one loaded group and one at 0 give 100 ×
        // 100 / 200 = 50. An archive with no files reports 100.
        for(int index = 0; index < this.loadedData.length; ++index) {
            if(this.fileCounts[index] > 0) {
                total += 100;
                loaded += this.getLoadPercent(index, -821387785);
            }
        }

        return total == 0 ? 100 : loaded * 100 / total;
    }

    /**
     * Loads a group marked as loaded from the work queue or the master source;
     * otherwise requests it through ErrorReporter.
     */
    @Override
    void requestGroup(int fileIndex, byte context) {
        // Without a master copy, the group is requested through ErrorReporter with its expected
        // CRC.
        if(null == this.masterSource || null == this.fileLoaded || !this.fileLoaded[fileIndex]) {
            ErrorReporter.request(this, this.regionId, fileIndex, this.fileCrcs[fileIndex], (byte) 2, true, -1395333882);
        }
        else {
            CacheSource master = this.masterSource;
            CacheGroupLoader loader = this;
            byte[] queued = null;
            // The write queue is scanned under its lock so that data queued for the master source
            // but not yet written is still found.
            synchronized(WorkQueue.queue) {
                for(QueueRequest queueItem = (QueueRequest) WorkQueue.queue.takeFirst(); null != queueItem; queueItem = (QueueRequest) WorkQueue.queue.nextNode()) {
                    // A match needs the same key and source and type 0.
                    if(queueItem.key == fileIndex && master == queueItem.source && 0 == queueItem.type) {
                        queued = queueItem.data;
                        break;
                    }
                }
            }

            if(null != queued) {
                loader.onFileReceived(master, fileIndex, queued, true, (byte) 41);
            }
            else {
                // Falls back to reading the master source and passes retainRaw as true, so valid
                // bytes end up in loadedData.
                loader.onFileReceived(master, fileIndex, master.read(fileIndex, 48384444), true, (byte) 76);
            }
        }
    }

    /**
     * Sets the expected index CRC and version, then loads the index from the work queue
     * or the source, or requests it through ErrorReporter when there is no source.
     */
    void requestMissing(int crc, int version, int context) {
        // These must be set before onFileReceived runs, because it compares the index against
        // them.
        this.expectedCrc = crc;
        this.expectedVersion = version;
        if(null != this.source) {
            int regionIndex = this.regionId;
            CacheSource indexSource = this.source;
            CacheGroupLoader loader = this;
            byte[] queued = null;
            synchronized(WorkQueue.queue) {
                for(QueueRequest queueItem = (QueueRequest) WorkQueue.queue.takeFirst(); null != queueItem; queueItem = (QueueRequest) WorkQueue.queue.nextNode()) {
                    if(regionIndex == queueItem.key && indexSource == queueItem.source && 0 == queueItem.type) {
                        queued = queueItem.data;
                        break;
                    }
                }
            }

            if(null != queued) {
                loader.onFileReceived(indexSource, regionIndex, queued, true, (byte) 62);
            }
            else {
                loader.onFileReceived(indexSource, regionIndex, indexSource.read(regionIndex, 1075670746), true, (byte) 59);
            }
        }
        else {
            // With no local source, the index is requested through ErrorReporter using 255 and
            // regionId as the file.
            ErrorReporter.request(this, 255, this.regionId, this.expectedCrc, (byte) 0, true, -372168026);
        }
    }

    /**
     * Returns the overall readiness of this group as a percentage (0-100).
     */
    public int getReadiness(int context) {
        // Reports 100 when ready, or after a reset when forceLoad is set.
        if(1 != this.state && (!this.forceLoad || this.state != 2)) {
            if(null != this.loadedData) {
                // A non-null loadedData means the index has been parsed but groups are still
                // pending.
                return 99;
            }

            // 16711680 is 255 << 16, so this key has the same form as getLoadPercent's key, with
            // group 255 and file regionId, matching the index request.
            long key = this.regionId + 16711680;
            int percent = null != PendingRequest.current && PendingRequest.current.key == key ? GcState.responseBuffer.position * 99 / (GcState.responseBuffer.data.length - PendingRequest.current.padding) + 1 : 0;
            // Capped at 99 so that only a ready state reports 100.
            return percent >= 100 ? 99 : percent;
        }

        return 100;
    }

    /**
     * Called when file data has been received from a source.
     * Handles both whole-group index responses and individual file data,
     * verifying integrity via CRC before storing.
     */
    void onFileReceived(CacheSource requestSource, int fileIndex, byte[] data, boolean retainRaw, byte priority) {
        if(this.source == requestSource) {
            if(this.state == 1) {
                throw new RuntimeException();
            }

            // Missing index data, or data failing a check, triggers a fresh ErrorReporter request
            // for the index.
            if(data == null) {
                ErrorReporter.request(this, 255, this.regionId, this.expectedCrc, (byte) 0, true, -1746138820);
                return;
            }

            crc.reset();
            crc.update(data, 0, data.length);
            // The CRC covers the whole compressed index and is cast to int to compare with
            // expectedCrc.
            int dataCrc = (int) crc.getValue();
            if(this.expectedCrc != dataCrc) {
                ErrorReporter.request(this, 255, this.regionId, this.expectedCrc, (byte) 0, true, -1989955262);
                return;
            }

            PacketBuffer indexBuf = new PacketBuffer(CompressionUtil.decompress(data, -517296328));
            int indexVersion = indexBuf.readUnsignedByte(953878016);
            // Only formats 5 and 6 pass this path; any other format throws with the format, region
            // and index in the message.
            if(indexVersion != 5 && indexVersion != 6) {
                throw new RuntimeException(indexVersion + "," + this.regionId + "," + fileIndex);
            }

            // Format 5 carries no version, so 0 is compared with expectedVersion.
            int indexVersionIndex = 0;
            if(indexVersion >= 6) {
                indexVersionIndex = indexBuf.readInt(-353043483);
            }

            if(indexVersionIndex != this.expectedVersion) {
                ErrorReporter.request(this, 255, this.regionId, this.expectedCrc, (byte) 0, true, -1832027985);
                return;
            }

            this.loadIndex(data, 1887197696);
            this.finishLoad((byte) 110);
        }
        else {
            // When the group queued last arrives without retainRaw, the archive becomes ready even
            // if the checks below fail.
            if(!retainRaw && this.lastMissingIndex == fileIndex) {
                this.state = 1;
            }

            // Two bytes or fewer cannot hold the trailer, so the group is treated as missing and
            // is requested again only when eagerLoad or retainRaw is set.
            if(null == data || data.length <= 2) {
                this.fileLoaded[fileIndex] = false;
                if(this.eagerLoad || retainRaw) {
                    ErrorReporter.request(this, this.regionId, fileIndex, this.fileCrcs[fileIndex], (byte) 2, retainRaw, -1460079135);
                }

                return;
            }

            crc.reset();
            // The CRC skips the two-byte trailer, which must equal the key's low 16 bits; for
            // example, trailing bytes 0x12 and 0x34 read as 0x1234.
            crc.update(data, 0, data.length - 2);
            int computedCrc = (int) crc.getValue();
            int fileKey = ((data[data.length - 2] & 0xff) << 8) + (data[data.length - 1] & 0xff);
            if(computedCrc != this.fileCrcs[fileIndex] || fileKey != this.fileKeys[fileIndex]) {
                this.fileLoaded[fileIndex] = false;
                if(this.eagerLoad || retainRaw) {
                    ErrorReporter.request(this, this.regionId, fileIndex, this.fileCrcs[fileIndex], (byte) 2, retainRaw, -1269929446);
                }

                return;
            }

            this.fileLoaded[fileIndex] = true;
            if(retainRaw) {
                byte[] bytes = data;
                Object entry;
                if(null == bytes) {
                    entry = null;
                }
                else if(bytes.length > 136) {
                    ByteBufferEntry wrapped = new ByteBufferEntryImpl();
                    wrapped.set(bytes, 1513593399);
                    entry = wrapped;
                }
                else {
                    entry = bytes;
                }

                this.loadedData[fileIndex] = entry;
            }
        }
    }

    /**
     * keepData becomes keepRaw and retainRaw becomes discardOnRead in the base class. Constructing
     * an instance also registers it with CacheRegistry under regionIndex.
     */
    public CacheGroupLoader(
            CacheSource registeredSource,
            CacheSource cache,
            int regionIndex,
            boolean keepData,
            boolean retainRaw,
            boolean eagerLoad,
            boolean forceLoad
    ) {
        super(keepData, retainRaw);
        this.lastMissingIndex = -1;
        this.forceLoad = false;
        this.masterSource = registeredSource;
        this.source = cache;
        this.regionId = regionIndex;
        this.eagerLoad = eagerLoad;
        this.forceLoad = forceLoad;
        CacheRegistry.register(this, this.regionId, (byte) 52);
    }

    /**
     * Loads the config for index and, when it has models and BitUtil.typeOf returns 2 for its
     * animationId, adds that id to client.pendingIds.
     */
    static void processEntry(int index, int context) {
        ObjectDefinition def = Precedence.loadConfig(index, -683912590);
        if(def.hasModels(-960888776)) {
            if(
                    BitUtil.typeOf(def.animationId, 468645407) == 2) {
                client.pendingIds.add(def.animationId);
            }

        }
    }

    static {
        crc = new CRC32();
    }
}
