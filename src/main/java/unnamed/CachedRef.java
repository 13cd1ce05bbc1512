package unnamed;

/**
 * Cache entry holding its value either softly or strongly, with the time it may stay cached.
 */
public abstract class CachedRef {

    /**
     * Time the entry may stay cached, fixed when the entry is created.
     */
    final int ttl;

    CachedRef(int ttl) {
        this.ttl = ttl;
    }

    abstract Object get();

    abstract boolean isSoft();
}
