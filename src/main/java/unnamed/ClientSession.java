/*
 * Interface for objects that supply a NameHolder through a single method.
 */
package unnamed;

public interface ClientSession {

   public NameHolder getNameHolder(int dummy);
}
