/*
 * Pairs an int key with an optional value; two are equal when the keys match and the values are
 * both null or equal, and hashCode agrees with that.
 */
package unnamed;

public class KeyedValue {

    public final int key;
    public Object value;
    static ClanChannel sharedCache;

    public KeyedValue(int key) {
        this.key = key;
    }

    public KeyedValue(int key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof KeyedValue)) {
            return false;
        }

        KeyedValue that = (KeyedValue) other;

        if (null == that.value && null != value) {
            return false;
        }

        if (value == null && that.value != null) {
            return false;
        }

        // After the two checks above, a null that.value means both values are null.
        if (key == that.key && (that.value == null || that.value.equals(value))) {
            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Key 2 with a null value hashes to 62.
        return 31 * key + (value == null ? 0 : value.hashCode());
    }

}
