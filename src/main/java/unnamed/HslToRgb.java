/*
 * Converts HSL colours to packed RGB, sorts the loaded world list through applyRegion, and, as a
 * Callable, returns a secure random from IndexedByteEntry.
 */
package unnamed;

import java.util.concurrent.Callable;

public class HslToRgb implements Callable {
   static void applyRegion(int regionX, boolean transformToOsrs, int orientation, boolean isDynamic, int region) {
      // Before the world list arrives there is nothing to sort, so the call is skipped; otherwise
      // the whole array, from index 0 to the last, is sorted.
      if(null != ConfigParser.widgetDefs) {
         SortEntry.sortRange(0, ConfigParser.widgetDefs.length - 1, regionX, transformToOsrs, orientation, isDynamic, (byte)-20);
      }

   }

   @Override
   public Object call() {
      return IndexedByteEntry.createSecureRandom(-1336695793);
   }

   HslToRgb() {
   }

   // Converts hue, saturation and lightness in [0, 1] to a packed RGB value.
   public static final int hslToRgb(double hue, double saturation, double lightness) {
      double red = lightness;
      double green = lightness;
      double blue = lightness;
      // Zero saturation gives grey, with all three channels keeping the lightness.
      if(saturation != 0.0D) {
         double upper;
         // upper and lower bound the channel range; for lightness 0.25 and saturation 0.5, upper
         // is 0.375 and lower is 0.125.
         if(lightness < 0.5D) {
            upper = lightness * (1.0D + saturation);
         } else {
            upper = lightness + saturation - saturation * lightness;
         }

         double lower = 2.0D * lightness - upper;
         // Red samples the hue a third ahead and blue a third behind, each wrapped back into 0..1.
         double redHue = hue + 0.3333333333333333D;
         if(redHue > 1.0D) {
            --redHue;
         }

         double greenHue = hue;
         double blueHue = hue - 0.3333333333333333D;
         if(blueHue < 0.0D) {
            ++blueHue;
         }

         // Each channel rises from lower over the first sixth, holds upper until one half, falls
         // until two thirds, then stays at lower.
         if(6.0D * redHue < 1.0D) {
            red = lower + (upper - lower) * 6.0D * redHue;
         } else if(redHue * 2.0D < 1.0D) {
            red = upper;
         } else if(3.0D * redHue < 2.0D) {
            red = lower + (upper - lower) * (0.6666666666666666D - redHue) * 6.0D;
         } else {
            red = lower;
         }

         if(greenHue * 6.0D < 1.0D) {
            green = lower + (upper - lower) * 6.0D * greenHue;
         } else if(greenHue * 2.0D < 1.0D) {
            green = upper;
         } else if(greenHue * 3.0D < 2.0D) {
            green = lower + (upper - lower) * (0.6666666666666666D - greenHue) * 6.0D;
         } else {
            green = lower;
         }

         if(blueHue * 6.0D < 1.0D) {
            blue = lower + blueHue * (6.0D * (upper - lower));
         } else if(2.0D * blueHue < 1.0D) {
            blue = upper;
         } else if(3.0D * blueHue < 2.0D) {
            blue = lower + (upper - lower) * (0.6666666666666666D - blueHue) * 6.0D;
         } else {
            blue = lower;
         }
      }

      // With hue 0 and the bounds above, red 0.375 gives 96, while green and blue at 0.125 give
      // 32, packed as red<<16 plus green<<8 plus blue.
      int redValue = (int)(256.0D * red);
      int greenValue = (int)(256.0D * green);
      int blueValue = (int)(256.0D * blue);
      return blueValue + (greenValue << 8) + (redValue << 16);
   }
}
