/*
 * Holds one CacheArchive in a static field shared by all code.
 */
package unnamed;

public class ArchiveRegistry {
    static CacheArchive archive;
}
