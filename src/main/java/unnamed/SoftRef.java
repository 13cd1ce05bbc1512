/*
 * Holds a cached object through a SoftReference, so the garbage collector may clear it under
 * memory pressure; once cleared, get returns null.
 */
package unnamed;

import java.lang.ref.SoftReference;

public class SoftRef extends CachedRef {

    SoftReference ref;

    @Override
    boolean isSoft() {
        return true;
    }

    SoftRef(Object target, int ttl) {
        super(ttl);
        this.ref = new SoftReference(target);
    }

    @Override
    Object get() {
        return this.ref.get();
    }
}
