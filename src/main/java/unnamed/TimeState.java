/*
 * Static holder for a loader callback and two shared time values.
 */
package unnamed;

public final class TimeState {
    static CacheGroupLoader callback;

    static long lastTime;

    static long startTime;
}
