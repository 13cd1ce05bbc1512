package unnamed;

public class ModeEntry {
    /**
     * Archive 14, the music samples.
     */
    static CacheGroupLoader lmCache;
}
