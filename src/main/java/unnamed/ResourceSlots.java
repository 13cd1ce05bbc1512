package unnamed;

/**
 * Holder of the opened cache index files.
 */
public class ResourceSlots {
    /** The index file of each archive, by archive id. */
    static CachedFileStream[] entries;
}
