/*
 * Holds two small int arrays on a Node and offers a Priority lookup by id that falls back to
 * Priority.ZERO, so the lookup never returns null.
 */
package unnamed;

public class ModelCache2 extends Node {
    int[] values;
    static BucketTable cache = new BucketTable(32);

    static Priority findDefinition(int id, byte opaque) {
        Priority definition = (Priority) Cache.findById(Loader.priorities(-1791628771), id, 1164936071);
        if (null == definition) {
            definition = Priority.ZERO;
        }

        return definition;
    }

    int[] defaults = {-1};

    ModelCache2() {
        values = new int[]{0};
    }
}
