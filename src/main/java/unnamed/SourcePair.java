/*
 * Holds two cache archives in static fields shared across the program, with no methods.
 */
package unnamed;

public class SourcePair {
    static CacheArchive left;
    static CacheArchive right;
}
