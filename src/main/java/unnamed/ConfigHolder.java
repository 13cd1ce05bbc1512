/*
 * Holds a single static object reference and has no code of its own.
 */
package unnamed;

public class ConfigHolder {
    static Object pack;
}
