/*
 * Holds a single static CacheArchive reference and has no code of its own.
 */
package unnamed;

public class DispatchHolder {
    static CacheArchive dispatcher;
}
