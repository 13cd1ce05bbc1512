/*
 * Supplies new Entity instances through a single create method.
 */
package unnamed;

public interface Factory {

    public Entity create(byte flags);
}
