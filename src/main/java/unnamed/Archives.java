/*
 * Static archive slots; CacheSetup.setup and ByteConstants.loadArchives both assign configs.
 */
package unnamed;

public class Archives {
    static CacheGroupLoader configs;
    static CacheArchive componentArchive;
}
