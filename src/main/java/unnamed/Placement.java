/*
 * Holds a rectangle's origin, size, offset and visibility flag.
 */
package unnamed;

public final class Placement {

   boolean visible;
   int originX;
   int originY;
   int width;
   int height;
   int offsetX;
   int offsetY;
   static int[] scratch;


   Placement(int _originX, int originY, int _width, int _height, int offsetX, int offsetY, boolean _visible) {
      // The default of true is overwritten by _visible.
      this.visible = true;
      this.originX = _originX;
      this.originY = originY;
      this.width = _width;
      this.height = _height;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
      this.visible = _visible;
   }
}
