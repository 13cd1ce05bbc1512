/*
 * Abstract Node subclass that adds one integer slot field for its subclasses.
 */
package unnamed;

public abstract class AbstractSlot extends Node {

    int slot;

    AbstractSlot() {
    }
}
