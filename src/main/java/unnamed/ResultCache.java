/*
 * Turns keys into sprites loaded from two archives, keeping each sprite that loads in a HashMap
 * that lasts across calls.
 */
package unnamed;

import java.util.HashMap;

public class ResultCache {
    CacheArchive left;
    CacheArchive right;
    HashMap cache;

    public ResultCache(CacheArchive left, CacheArchive right) {
        this.left = left;
        this.right = right;
        this.cache = new HashMap();
    }

    public HashMap resolve(Key[] keys, int flags) {
        HashMap result = new HashMap();
        Key[] all = keys;
        for (int i = 0; i < all.length; ++i) {
            Key key = all[i];
            // A key seen before is served from the map without reloading.
            if (this.cache.containsKey(key)) {
                Object loaded = this.cache.get(key);
                result.put(key, loaded);
            } else {
                ClippedSprite entry = Dispatcher.loadFile(this.left, this.right, key.id, "", 1624400192);
                // A failed load is not cached, so the key is missing from the result and retried
                // next call.
                if (entry != null) {
                    this.cache.put(key, entry);
                    result.put(key, entry);
                }
            }
        }
        return result;
    }
}
