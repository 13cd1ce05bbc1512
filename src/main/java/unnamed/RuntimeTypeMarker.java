/*
 * Declares an empty marker annotation for types, retained at run time for reflection.
 */
package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target( {ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeTypeMarker
{
}
