package unnamed;

/**
 * Cache of count pages, loaded on demand by key.
 */
public abstract class BaseCache implements Iterable {
    /**
     * The page count, fixed at construction and returned by getCount.
     */
    final int count;

    BaseCache(Source source, Policy policy, int count) {
        this.count = count;
    }

    protected abstract Page loadPage(int key, int flags);

    public int getCount(int flags) {
        return this.count;
    }
}
