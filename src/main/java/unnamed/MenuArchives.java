/*
 * Holds one shared archive reference, null until something assigns it.
 */
package unnamed;

public class MenuArchives {
    static CacheArchive configArchive;
}
