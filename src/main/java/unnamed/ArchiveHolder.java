/*
 * Holds one CacheGroupLoader in a static field shared by all code.
 */
package unnamed;

public class ArchiveHolder {
    static CacheGroupLoader archive;
}
