/*
 * Int map that puts local overrides over a Backing source. put saves each value as a KeyedValue
 * record in a HashMap created on first use. get returns the override when one exists and otherwise
 * asks the source. Iteration covers the override records only.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RecordMap implements IntMap {
    final Backing source;
    Map map;

    @Override
    public int get(int key, byte flags) {
        if (null != this.map) {
            KeyedValue record = (KeyedValue) this.map.get(key);
            if (null != record) {
                // A stored value is cast to Integer before it is returned.
                return (Integer) record.value;
            }
        }
        return (Integer) this.source.lookup(key, 1860534238);
    }

    public RecordMap(Backing source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        if (null == this.map) {
            // Before the first put there is nothing to iterate.
            return Collections.emptyList().iterator();
        }
        return this.map.values().iterator();
    }

    @Override
    public void put(int key, Object value, int flags) {
        if (this.map == null) {
            this.map = new HashMap();
            this.map.put(key, new KeyedValue(key, value));
        } else {
            KeyedValue record = (KeyedValue) this.map.get(key);
            if (record == null) {
                this.map.put(key, new KeyedValue(key, value));
            } else {
                // A record already present is updated in place, not replaced.
                record.value = value;
            }
        }
    }
}
