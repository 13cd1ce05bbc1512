/*
 * Holds one static CacheArchive field, null until something assigns it.
 */
package unnamed;

public class ScriptArchives {
    static CacheArchive loaderArchive;
}
