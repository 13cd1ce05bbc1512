/*
 * Static fields shared between decoding steps; SpriteLoader.loadSprite reads palettes, offsetX and
 * offsetY.
 */
package unnamed;

public class SpriteRegistry {

    public static int[] palettes;
    public static int offsetX;
    public static int offsetY;
    public static int count;

}
