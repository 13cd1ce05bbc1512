package unnamed;

/**
 * Open cache files: primary is the data file, secondary and tertiary the other two files, and
 * count the number of index files in ResourceSlots.entries.
 */
public class ResourceSet {
    static CachedFileStream primary;
    static CachedFileStream secondary;
    static CachedFileStream tertiary;
    /**
     * Index ids 0..count-1 of ResourceSlots.entries.
     */
    static int count;
}
