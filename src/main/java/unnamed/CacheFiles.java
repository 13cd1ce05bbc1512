package unnamed;

/**
 * Holder of the master-index store, null until something assigns it.
 */
public class CacheFiles {
    /** Disk store of the reference tables (archive 255). */
    static CacheSource masterIndex;
}
