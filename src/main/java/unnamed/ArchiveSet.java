/*
 * One static CacheGroupLoader field, named for textures; the class has no logic.
 */
package unnamed;

public class ArchiveSet {
    static CacheGroupLoader textureArchive;
}
