/*
 * Holds one static CacheArchive, shared through the class, null until some code assigns it.
 */
package unnamed;

public class StreamHolder {
    static CacheArchive loader;
}
