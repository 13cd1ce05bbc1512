/*
 * Object bounds whose hit test succeeds only when the stored x and y equal the queried
 * coordinates; every other argument is ignored.
 */
package unnamed;

public class HitTester extends ObjectBounds {

    static CacheGroupLoader sharedTask;
    public static int[] tileCosts;

    HitTester() {
    }

    @Override
    public boolean matchesAt(int structure, int worldX, int areaY, CollisionMap collisionMap,
                             int structureIndex) {
        return this.x == worldX && this.y == areaY;
    }
}
