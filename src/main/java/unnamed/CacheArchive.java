/*
 * Holds a parsed archive index and the per-group, per-file data built from it. loadIndex allocates
 * and fills arrays indexed by group id (CRCs, keys, file counts, file id tables and file slots),
 * plus name-hash lookups when the index carries names, so it must run before any other method. Raw
 * group bytes are placed in loadedData from outside this class, for example by CacheGroupLoader.
 * decodeGroup then decompresses them, decrypting first when keys are given, and splits them into
 * fileData slots that the getters read. Name-based methods lowercase the name, hash it with
 * StringHash and resolve it through SparseIndex before calling the id-based methods.
 */
package unnamed;

public abstract class CacheArchive {

    /**
     * Group ids in index order, rebuilt from deltas; it has groupCount entries and is used to
     * address the arrays below, which are indexed by group id.
     */
    int[] groupIds;
    int[] fileCrcs;
    /**
     * Despite its name, holds each group's name hash read from a named index; it stays null when
     * the index has no names.
     */
    int[] fileVersions;
    /**
     * Per-group key; CacheGroupLoader writes and checks only its low 16 bits as a two-byte trailer
     * on group data.
     */
    int[] fileKeys;
    /**
     * Number of files listed for each group, which can be smaller than that group's slot count
     * when file ids have gaps.
     */
    int[] fileCounts;
    /**
     * File ids of each group in index order, rebuilt from deltas that restart at 0 for each group.
     */
    int[][] fileIndexes;
    /**
     * Raw group data as a byte[] or a ByteBufferEntry; null means the group is not loaded and must
     * be requested before it can be decoded.
     */
    Object[] loadedData;
    /**
     * Per-group lookup from file name hash to file id; it exists only for a named index.
     */
    SparseIndex[] groupSparse;
    int groupCount;
    /**
     * Decoded files per group, with one slot per file id up to that group's highest id, so a slot
     * array can have null holes.
     */
    Object[][] fileData;
    static ReadWriteLock lock;
    /**
     * Per-group file name hashes, each stored at its file id position; groupSparse is built from
     * them.
     */
    int[][] sparseIndexes;
    /**
     * When true, decodeGroup drops the raw group data after splitting it, so a later decode needs
     * a new request.
     */
    boolean keepRaw;
    /**
     * Checksum of the index bytes exactly as they were passed in, taken before decompression.
     */
    public int checksum;
    /**
     * Maps a group name hash to a group id; it is built only when the index has names.
     */
    SparseIndex lookup;
    static int instanceCount;
    /**
     * When true, getFile clears each slot after reading it, and decodeGroup stores plain byte
     * arrays without wrapping them.
     */
    boolean discardOnRead;

    /**
     * Returns the file data for a file identified by group name and file name.
     */
    public byte[] getFileData(String groupName, String fileName, byte context) {
        // Both names are lowercased before hashing, so matching ignores case as far as toLowerCase
        // goes.
        String lower = groupName.toLowerCase();
        String fileLower = fileName.toLowerCase();
        int groupId = this.lookup.find(StringHash.hashChars(lower, (byte) 79), (byte) -121);
        int fileId = this.groupSparse[groupId].find(StringHash.hashChars(fileLower, (byte) 26), (byte) -126);
        // Goes through getFileDataAt, so no XTEA keys are used and discardOnRead applies to this
        // read.
        return this.getFileDataAt(groupId, fileId, (byte) 1);
    }

    /**
     * Returns whether bit 20 of value is set; for example 0x100000 gives true and 0xFFFFF gives
     * false.
     */
    public static boolean hasFlag(int value, int flag) {
        return 0 != (value >> 20 & 1);
    }

    /**
     * Parses the index data for this cache archive.
     * Reads format version, group/file ID mappings, name hashes, CRCs, versions, and sparse keys.
     */
    void loadIndex(byte[] data, int context) {
        // The checksum covers the compressed input, so it matches the bytes as they were received.
        this.checksum = ChecksumUtil.compute(data, 0, data.length, -1742873444);
        PacketBuffer buf = new PacketBuffer(CompressionUtil.decompress(data, 2001560179));
        int format = buf.readUnsignedByte(953878016);
        // Only formats 5 to 7 are parsed; any other format reaches the RuntimeException at the
        // end.
        if(format >= 5 && format <= 7) {
            if(format >= 6) {
                // Formats 6 and up carry an extra int that is read only to keep the buffer
                // position aligned.
                buf.readInt(-353043483);
            }

            // A non-zero value means group name hashes and, later, file name hashes are present in
            // the stream.
            int namedFlag = buf.readUnsignedByte(953878016);
            if(format >= 7) {
                // Format 7 reads counts and ids with readBigSmart, while older formats use
                // unsigned shorts.
                this.groupCount = buf.readBigSmart(2005911830);
            }
            else {
                this.groupCount = buf.readUnsignedShort(1537550305);
            }

            // Group ids are delta-encoded against a running total; for example, deltas 0, 1 and 3
            // give ids 0, 1 and 4 and a maxGroupId of 4.
            int groupIndex = 0;
            int maxGroupId = -1;
            this.groupIds = new int[this.groupCount];
            int fileIdIndex;
            if(format >= 7) {
                for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                    this.groupIds[fileIdIndex] = groupIndex += buf.readBigSmart(2005911830);
                    if(this.groupIds[fileIdIndex] > maxGroupId) {
                        maxGroupId = this.groupIds[fileIdIndex];
                    }
                }
            }
            else {
                for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                    this.groupIds[fileIdIndex] = groupIndex += buf.readUnsignedShort(1033369681);
                    if(this.groupIds[fileIdIndex] > maxGroupId) {
                        maxGroupId = this.groupIds[fileIdIndex];
                    }
                }
            }

            // The arrays are sized maxGroupId + 1 so they can be indexed directly by group id, and
            // ids absent from the index keep 0 or null. An empty index leaves maxGroupId at -1, so
            // every array has length 0.
            this.fileCrcs = new int[maxGroupId + 1];
            this.fileKeys = new int[maxGroupId + 1];
            this.fileCounts = new int[maxGroupId + 1];
            this.fileIndexes = new int[maxGroupId + 1][];
            this.loadedData = new Object[maxGroupId + 1];
            this.fileData = new Object[maxGroupId + 1][];

            // Group name hashes, used for lookup by group name
            if(namedFlag != 0) {
                // Each hash is stored at its group's id position, which is the layout SparseIndex
                // receives.
                this.fileVersions = new int[maxGroupId + 1];

                for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                    this.fileVersions[this.groupIds[fileIdIndex]] = buf.readInt(-353043483);
                }

                this.lookup = new SparseIndex(this.fileVersions);
            }

            // The sections follow in a fixed order (CRCs, then keys, then file counts), each
            // walked in index order, so these loops must not be reordered.
            for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                this.fileCrcs[this.groupIds[fileIdIndex]] = buf.readInt(-353043483);
            }

            for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                this.fileKeys[this.groupIds[fileIdIndex]] = buf.readInt(-353043483);
            }

            for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                // File counts stay unsigned shorts even in format 7.
                this.fileCounts[this.groupIds[fileIdIndex]] = buf.readUnsignedShort(1453680302);
            }

            int[] fileIndexes;
            int fileIdBase;
            int fileId;
            int maxFileId;
            int groupId;
            if(format >= 7) {
                for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                    groupId = this.groupIds[fileIdIndex];
                    int fileCount = this.fileCounts[groupId];
                    // The running file id restarts for each group; for example, deltas 2, 1 and 5
                    // give file ids 2, 3 and 8.
                    fileIdBase = 0;
                    maxFileId = -1;
                    this.fileIndexes[groupId] = new int[fileCount];

                    for(fileId = 0; fileId < fileCount; ++fileId) {
                        fileIndexes = this.fileIndexes[groupId];
                        fileIdBase += buf.readBigSmart(2005911830);
                        fileIndexes[fileId] = fileIdBase;
                        if(fileIndexes[fileId] > maxFileId) {
                            maxFileId = fileIndexes[fileId];
                        }
                    }

                    // The slot array length is the highest file id plus one, which is 9 in the
                    // example above; a group with no files gets length 0.
                    this.fileData[groupId] = new Object[maxFileId + 1];
                }
            }
            else {
                for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                    groupId = this.groupIds[fileIdIndex];
                    int fileCount = this.fileCounts[groupId];
                    fileIdBase = 0;
                    maxFileId = -1;
                    this.fileIndexes[groupId] = new int[fileCount];

                    for(fileId = 0; fileId < fileCount; ++fileId) {
                        fileIndexes = this.fileIndexes[groupId];
                        fileIdBase += buf.readUnsignedShort(1706112765);
                        fileIndexes[fileId] = fileIdBase;
                        if(fileIndexes[fileId] > maxFileId) {
                            maxFileId = fileIndexes[fileId];
                        }
                    }

                    this.fileData[groupId] = new Object[maxFileId + 1];
                }
            }

            // File name hashes come last in the stream, one per listed file, in the same group and
            // file order as the ids.
            if(namedFlag != 0) {
                this.sparseIndexes = new int[maxGroupId + 1][];
                this.groupSparse = new SparseIndex[maxGroupId + 1];

                for(fileIdIndex = 0; fileIdIndex < this.groupCount; ++fileIdIndex) {
                    groupId = this.groupIds[fileIdIndex];
                    int fileCount = this.fileCounts[groupId];
                    this.sparseIndexes[groupId] = new int[this.fileData[groupId].length];

                    for(fileIdBase = 0; fileIdBase < fileCount; ++fileIdBase) {
                        this.sparseIndexes[groupId][this.fileIndexes[groupId][fileIdBase]] = buf.readInt(-353043483);
                    }

                    this.groupSparse[groupId] = new SparseIndex(this.sparseIndexes[groupId]);
                }
            }
        }
        else {
            throw new RuntimeException("");
        }
    }

    /**
     * Hook invoked by touchGroup with the id of a named group; does nothing here.
     */
    void onReady(int index, int context) {
    }

    /**
     * Clears all decoded file data for the specified group.
     */
    public void clearGroup(int groupIndex, int context) {
        // Only decoded slots are cleared and loadedData is kept, so the next read can decode again
        // without a request. The group must be present in the index, or its slot array is null.
        for(int index = 0; index < this.fileData[groupIndex].length; ++index) {
            this.fileData[groupIndex][index] = null;
        }
    }

    /**
     * Returns file data for the given group and file index.
     * Optionally decrypts using the provided XTEA keys and may request the group from cache if not yet loaded.
     */
    public byte[] getFile(int groupId, int fileIndex, int[] xteaKeys, byte context) {
        // A group or file id that is out of range, or a group missing from the index, returns null
        // instead of throwing.
        if(groupId >= 0 && groupId < this.fileData.length && null != this.fileData[groupId]) {
            if(fileIndex >= 0 && fileIndex < this.fileData[groupId].length) {
                // An empty slot is decoded from loadedData first. If the group has no raw data,
                // requestGroup is given one chance to fill it synchronously before the decode is
                // retried, and a second failure returns null.
                if(null == this.fileData[groupId][fileIndex] && !this.decodeGroup(groupId, xteaKeys, (byte) -20)) {
                    this.requestGroup(groupId, (byte) -4);
                    if(!this.decodeGroup(groupId, xteaKeys, (byte) -16)) {
                        return null;
                    }
                }

                byte[] data = EntryDecoder.toBytes(this.fileData[groupId][fileIndex], false, 1996834961);
                // Clearing the slot means the next read splits the group again from loadedData,
                // provided keepRaw has not already dropped it.
                if(this.discardOnRead) {
                    this.fileData[groupId][fileIndex] = null;
                }

                return data;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Returns whether a group's data has been loaded, requesting it if it has not.
     */
    public boolean isLoaded(int index, int context) {
        // Only one synchronous request is tried, and loadedData is checked straight afterwards, so
        // a request that completes later still reports false here.
        if(null != this.loadedData[index]) {
            return true;
        }
        else {
            this.requestGroup(index, (byte) -9);
            return null != this.loadedData[index];
        }
    }

    /**
     * Returns a loading percentage (0-100) for the given group index.
     */
    int getLoadPercent(int index, int context) {
        // The base class knows only whether raw data is present; CacheGroupLoader overrides this
        // with partial progress.
        return this.loadedData[index] != null ? 100 : 0;
    }

    /**
     * Returns the entry at {@code groupIndex}: a file of group 0 when the archive has a single group,
     * or the only file of that group when it holds a single file.
     */
    public byte[] getFirstFile(int groupIndex, int context) {
        // The slot count (the highest file id plus one) decides the shape here, not the listed
        // file count.
        if(1 == this.fileData.length) {
            return this.getFileDataAt(0, groupIndex, (byte) 1);
        }
        else if(1 == this.fileData[groupIndex].length) {
            return this.getFileDataAt(groupIndex, 0, (byte) 1);
        }
        else {
            throw new RuntimeException();
        }
    }

    /**
     * Same as getFirstFile, but never discards the decoded file after reading it.
     */
    public byte[] getFirstFileData(int groupIndex, int context) {
        if(1 == this.fileData.length) {
            return this.getFileDataDirect(0, groupIndex, 1671116889);
        }
        else if(this.fileData[groupIndex].length == 1) {
            return this.getFileDataDirect(groupIndex, 0, 1925045072);
        }
        else {
            throw new RuntimeException();
        }
    }

    /**
     * Hook for requesting a group that is not loaded yet; does nothing here.
     */
    void requestGroup(int groupId, byte context) {
    }

    /**
     * Returns the file IDs contained in the specified group, or null if the index is out of range.
     */
    public int[] getFileIds(int groupIndex, byte context) {
        // Returns the stored array itself, not a copy, so callers must not modify it; a group id
        // inside the range but absent from the index gives null.
        return groupIndex >= 0 && groupIndex < this.fileIndexes.length ? this.fileIndexes[groupIndex] : null;
    }

    /**
     * Returns the number of files within the specified group.
     */
    public int getFileCount(int groupId, int context) {
        // Returns the slot count, which can exceed fileCounts when file ids have gaps; for
        // example, ids 2, 3 and 8 give 9.
        return this.fileData[groupId].length;
    }

    /**
     * Returns whether a specific file is available, requesting its group if necessary.
     */
    public boolean isFileReady(int groupIndex, int fileIndex, int context) {
        // Returns true when the file is decoded or its raw group is present, without decoding
        // anything; invalid ids give false.
        if(groupIndex >= 0 && groupIndex < this.fileData.length && null != this.fileData[groupIndex] && fileIndex >= 0 && fileIndex < this.fileData[groupIndex].length) {
            if(null != this.fileData[groupIndex][fileIndex]) {
                return true;
            }
            else if(null != this.loadedData[groupIndex]) {
                return true;
            }
            else {
                this.requestGroup(groupIndex, (byte) -89);
                return this.loadedData[groupIndex] != null;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Clears all loaded data arrays for this cache archive.
     */
    public void discardLoaded(byte context) {
        // Drops only the raw group data, and decoded files stay readable until they are cleared.
        for(int index = 0; index < this.loadedData.length; ++index) {
            this.loadedData[index] = null;
        }
    }

    /**
     * Clears all decoded file data across all groups.
     */
    public void clearAllFiles(int context) {
        for(int groupIndex = 0; groupIndex < this.fileData.length; ++groupIndex) {
            // The null check skips group ids that the index did not list.
            if(null != this.fileData[groupIndex]) {
                for(int fileIndex = 0; fileIndex < this.fileData[groupIndex].length; ++fileIndex) {
                    this.fileData[groupIndex][fileIndex] = null;
                }
            }
        }
    }

    /**
     * Resolves a group name to its numeric ID via the sparse index.
     */
    public int getGroupId(String groupName, byte context) {
        String lower = groupName.toLowerCase();
        // Returns whatever SparseIndex.find gives for an unknown name; hasFile and touchGroup
        // treat a negative result as "not found".
        return this.lookup.find(StringHash.hashChars(lower, (byte) 29), (byte) -50);
    }

    /**
     * Returns whether a file exists by looking up both group and file names.
     */
    public boolean hasFile(String groupName, String fileName, int context) {
        String lower = groupName.toLowerCase();
        String fileLower = fileName.toLowerCase();
        int groupId = this.lookup.find(StringHash.hashChars(lower, (byte) 115), (byte) -118);
        // A negative id means the group name was not found, so the file lookup is skipped.
        if(groupId < 0) {
            return false;
        }
        else {
            return this.groupSparse[groupId].find(StringHash.hashChars(fileLower, (byte) 76), (byte) -123) >= 0;
        }
    }

    /**
     * Reads a file by ids without XTEA keys through getFile, so discardOnRead still clears the
     * slot afterwards.
     */
    public byte[] getFileDataAt(int groupIndex, int fileIndex, byte context) {
        return this.getFile(groupIndex, fileIndex, null, (byte) 59);
    }

    /**
     * Returns readiness by group and file names.
     */
    public boolean isFileReadyByName(String groupName, String fileName, byte context) {
        String lower = groupName.toLowerCase();
        String fileLower = fileName.toLowerCase();
        int groupId = this.lookup.find(StringHash.hashChars(lower, (byte) 44), (byte) -120);
        int fileId = this.groupSparse[groupId].find(StringHash.hashChars(fileLower, (byte) 61), (byte) -126);
        return this.isFileReady(groupId, fileId, 641754960);
    }

    /**
     * Returns whether a group identified by name is loaded and ready.
     */
    public boolean isGroupReady(String groupName, int context) {
        String lower = groupName.toLowerCase();
        int groupId = this.lookup.find(StringHash.hashChars(lower, (byte) 18), (byte) -125);
        // May issue a group request through isLoaded when the group is not loaded.
        return this.isLoaded(groupId, -1640810218);
    }

    /**
     * Calls onReady for the group with the given name, if it exists.
     */
    public void touchGroup(String groupName, byte context) {
        String lower = groupName.toLowerCase();
        int groupId = this.lookup.find(StringHash.hashChars(lower, (byte) 52), (byte) -75);
        // Unknown group names are ignored.
        if(groupId < 0) {
            return;
        }
        else {
            this.onReady(groupId, -1827988769);
        }
    }

    /**
     * Returns loading percentage for a group identified by name.
     */
    public int getProgressByName(String groupName, byte context) {
        String lower = groupName.toLowerCase();
        int groupId = this.lookup.find(StringHash.hashChars(lower, (byte) 36), (byte) -27);
        return this.getLoadPercent(groupId, -821387785);
    }

    /**
     * Follows the same decode-and-request path as getFile without keys, but always leaves the
     * decoded slot in place, even when discardOnRead is set.
     */
    public byte[] getFileDataDirect(int groupIndex, int fileIndex, int context) {
        if(groupIndex >= 0 && groupIndex < this.fileData.length && this.fileData[groupIndex] != null) {
            if(fileIndex >= 0 && fileIndex < this.fileData[groupIndex].length) {
                if(null == this.fileData[groupIndex][fileIndex] && !this.decodeGroup(groupIndex, (int[]) null, (byte) -51)) {
                    this.requestGroup(groupIndex, (byte) 12);
                    if(!this.decodeGroup(groupIndex, (int[]) null, (byte) 6)) {
                        return null;
                    }
                }

                byte[] data = EntryDecoder.toBytes(this.fileData[groupIndex][fileIndex], false, 671362669);
                return data;
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /**
     * Requests every group that has no raw data and returns true only if all of them have data
     * afterwards. A failure does not stop the remaining requests, and an empty index gives true.
     */
    public boolean isAllLoaded(byte context) {
        boolean allLoaded = true;

        for(int index = 0; index < this.groupIds.length; ++index) {
            int groupId = this.groupIds[index];
            if(null == this.loadedData[groupId]) {
                this.requestGroup(groupId, (byte) -50);
                if(null == this.loadedData[groupId]) {
                    allLoaded = false;
                }
            }
        }

        return allLoaded;
    }

    /**
     * Readiness counterpart of getFirstFile, with the same choice between a single-group and a
     * single-file shape and the same exception for any other shape.
     */
    public boolean isSingleReady(int groupIndex, int fileIndex) {
        if(1 == this.fileData.length) {
            return this.isFileReady(0, groupIndex, -166479233);
        }
        else if(1 == this.fileData[groupIndex].length) {
            return this.isFileReady(groupIndex, 0, -520537911);
        }
        else {
            throw new RuntimeException();
        }
    }

    /**
     * Splits a loaded group into its files, decrypting it first when non-zero XTEA keys are given.
     */
    boolean decodeGroup(int groupId, int[] xteaKeys, byte context) {
        // Without raw data there is nothing to split, and callers respond to false by requesting
        // the group.
        if(null == this.loadedData[groupId]) {
            return false;
        }
        else {
            int fileCount = this.fileCounts[groupId];
            int[] fileIndices = this.fileIndexes[groupId];
            Object[] fileData = this.fileData[groupId];
            boolean isDecoded = true;

            // The group counts as decoded only if every listed file id has a filled slot, and a
            // single empty slot forces the whole group to be split again.
            for(int index = 0; index < fileCount; ++index) {
                if(null == fileData[fileIndices[index]]) {
                    isDecoded = false;
                    break;
                }
            }

            if(isDecoded) {
                return true;
            }
            else {
                byte[] data;
                // A key array of four zeros is handled like null. Otherwise the bytes from
                // position 5 to the end are XTEA-decrypted, and the first five bytes are left as
                // they are.
                if(null != xteaKeys && (xteaKeys[0] != 0 || 0 != xteaKeys[1] || 0 != xteaKeys[2] || xteaKeys[3] != 0)) {
                    data = EntryDecoder.toBytes(this.loadedData[groupId], true, 1613213615);
                    PacketBuffer cipherBuf = new PacketBuffer(data);
                    cipherBuf.xteaDecryptRange(xteaKeys, 5, cipherBuf.data.length, -432877119);
                }
                else {
                    data = EntryDecoder.toBytes(this.loadedData[groupId], false, 39921605);
                }

                data = CompressionUtil.decompress(data, -858658550);
                // With keepRaw set, the raw data is gone after this point, so a later decode needs
                // requestGroup to fetch it again.
                if(this.keepRaw) {
                    this.loadedData[groupId] = null;
                }

                // For a multi-file group, the last byte gives the chunk count. Just before it sits
                // a table of chunkCount × fileCount ints, and the file bytes fill the space ahead
                // of the table, chunk by chunk. For example, 2 files in 1 chunk put the table at
                // length − 1 − 8.
                if(fileCount > 1) {
                    int tableOffset = data.length;
                    --tableOffset;
                    if(tableOffset < 0) {
                        throw new RuntimeException();
                    }

                    int chunkCount = data[tableOffset] & 255;
                    // A table that would start before byte 0 means the data is malformed.
                    tableOffset -= chunkCount * fileCount * 4;
                    if(tableOffset < 0) {
                        throw new RuntimeException();
                    }

                    PacketBuffer tableBuf = new PacketBuffer(data);
                    int[] sizes = new int[fileCount];
                    tableBuf.position = tableOffset;

                    int i;
                    int j;
                    long totalSize = 0L;
                    // In the first pass, sizes are delta-encoded within each chunk, and the
                    // running value j restarts for every chunk. For example, deltas 10 and −4 give
                    // pieces of 10 and 6 bytes. A negative piece, or a total that runs into the
                    // table, throws.
                    for(i = 0; i < chunkCount; ++i) {
                        j = 0;

                        for(int k = 0; k < fileCount; ++k) {
                            j += tableBuf.readInt(-353043483);
                            if(j < 0) {
                                throw new RuntimeException();
                            }

                            totalSize += j;
                            if(totalSize > tableOffset) {
                                throw new RuntimeException();
                            }

                            sizes[k] += j;
                        }
                    }

                    // The arrays are allocated at their exact final sizes, and sizes is then reset
                    // so it can serve as each file's write offset.
                    byte[][] files = new byte[fileCount][];

                    for(i = 0; i < fileCount; ++i) {
                        files[i] = new byte[sizes[i]];
                        sizes[i] = 0;
                    }

                    tableBuf.position = tableOffset;
                    i = 0;

                    // The second pass reads the table again and copies each chunk's pieces in
                    // order, with i tracking the read position in data.
                    for(j = 0; j < chunkCount; ++j) {
                        int size = 0;

                        for(int fileIdx = 0; fileIdx < fileCount; ++fileIdx) {
                            size += tableBuf.readInt(-353043483);
                            System.arraycopy(data, i, files[fileIdx], sizes[fileIdx], size);
                            sizes[fileIdx] += size;
                            i += size;
                        }
                    }

                    // Each file is stored at its file id through fileIndices, not at its position.
                    // Without discardOnRead, files over 136 bytes are wrapped in
                    // ByteBufferEntryImpl.
                    for(j = 0; j < fileCount; ++j) {
                        if(!this.discardOnRead) {
                            byte[] bytes = files[j];
                            Object entry;
                            if(bytes == null) {
                                entry = null;
                            }
                            else if(bytes.length > 136) {
                                ByteBufferEntry wrapped = new ByteBufferEntryImpl();
                                wrapped.set(bytes, 1931073966);
                                entry = wrapped;
                            }
                            else {
                                entry = bytes;
                            }

                            fileData[fileIndices[j]] = entry;
                        }
                        else {
                            fileData[fileIndices[j]] = files[j];
                        }
                    }
                }
                else if(!this.discardOnRead) {
                    Object entry;
                    if(null == data) {
                        entry = null;
                    }
                    else if(data.length > 136) {
                        ByteBufferEntry wrapped = new ByteBufferEntryImpl();
                        wrapped.set(data, 1665376449);
                        entry = wrapped;
                    }
                    else {
                        entry = data;
                    }

                    fileData[fileIndices[0]] = entry;
                }
                else {
                    fileData[fileIndices[0]] = data;
                }

                return true;
            }
        }
    }

    /**
     * Returns the number of groups in this cache archive.
     */
    public int getGroupCount(int context) {
        // Returns the slot array length, which is the highest group id plus one, not groupCount.
        return this.fileData.length;
    }

    /**
     * Returns the file ID within a group identified by name.
     */
    public int getFileIdIn(int groupId, String fileName, int context) {
        String lower = fileName.toLowerCase();
        // Works only for an index with names, because groupSparse is allocated only then.
        return this.groupSparse[groupId].find(StringHash.hashChars(lower, (byte) 11), (byte) -83);
    }

    /**
     * Subclasses supply the two flags, and every data array stays null until loadIndex runs.
     */
    CacheArchive(boolean keepRaw, boolean discardOnRead) {
        this.keepRaw = keepRaw;
        this.discardOnRead = discardOnRead;
    }

    /**
     * Returns 1, −1 or 0 according to the sign of value; for example, −7 gives −1.
     */
    public static int signum(int value, byte context) {
        if(value > 0) {
            return 1;
        }
        else {
            return value < 0 ? -1 : 0;
        }
    }

    static {
        lock = new ReadWriteLock();
        instanceCount = 0;
    }
}
