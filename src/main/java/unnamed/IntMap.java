package unnamed;

/**
 * Map keyed by int that can be iterated. get returns an int and put accepts any object.
 */
public interface IntMap extends Iterable {

    public int get(int key, byte flags);

    public void put(int key, Object value, int flags);
}
