package unnamed;

/**
 * Marks classes whose instances hold cached assets.
 */
public interface Cacheable {
}
