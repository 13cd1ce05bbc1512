package unnamed;

/**
 * Source of the values a RecordMap has no own entry for.
 */
public interface Backing {

    /**
     * Returns the value this backing source stores under key.
     */
    Object lookup(int key, int dummy);
}
