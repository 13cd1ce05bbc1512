/*
 * Holds two objects, either of which may be null, compared by value.
 */
package unnamed;

public class Pair {

    public final Object first;
    public final Object second;

    @Override
    public boolean equals(Object obj) {
        // Subclasses of Pair can be equal to a Pair.
        if (obj == null || !(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        // Two null firsts count as equal; a null and a non-null do not.
        if (this.first == null) {
            if (pair.first != null) {
                return false;
            }
        } else if (!this.first.equals(pair.first)) {
            return false;
        }
        if (null == this.second) {
            if (null != pair.second) {
                return false;
            }
        } else if (!this.second.equals(pair.second)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // A null member prints as "null".
        return this.first + ", " + this.second;
    }

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public int hashCode() {
        // A null member adds 0; with hashes 2 and 3 the result is 2 + 31 * 3 = 95. Equal pairs get
        // equal hashes.
        int hash = 0;
        if (this.first != null) {
            hash += this.first.hashCode();
        }
        if (null != this.second) {
            hash += 31 * this.second.hashCode();
        }
        return hash;
    }
}
