/*
 * Holds a cached object in a plain field, so get keeps returning it and isSoft reports false.
 */
package unnamed;

public class StrongRef extends CachedRef {

    Object value;

    @Override
    Object get() {
        return this.value;
    }

    StrongRef(Object target, int ttl) {
        super(ttl);
        this.value = target;
    }

    @Override
    boolean isSoft() {
        return false;
    }
}
