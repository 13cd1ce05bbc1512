/*
 * Holds one static Source, shared through the class, null until some code assigns it.
 */
package unnamed;

public class StoreHolder {
    static Source store;
}
