package unnamed;

/**
 * An entry of the header-weight cache; it carries no data of its own.
 */
public class CachedEntry {
}
