/*
 * A CacheRegistry subclass that adds no fields or methods of its own.
 */
package unnamed;

public class DefaultCache extends CacheRegistry {
}
