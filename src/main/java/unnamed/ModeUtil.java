/*
 * Static helpers that reset a global, compute the bit length of an int, and apply a mode change.
 */
package unnamed;

public class ModeUtil {

   int valueA;
   int valueB;
   int valueC;


   public static void resetGlobal(int unused) {
      Globals.instance.reset();
   }

   /**
    * Returns the number of bits needed to hold x: 0 for 0, 1 for 1, 4 for 8. Because the shifts
    * are unsigned, any negative x gives 32.
    */
   public static int floorLog2(int x, byte unused) {
      int result = 0;
      if(x < 0 || x >= 65536) {
         x >>>= 16;
         result += 16;
      }

      if(x >= 256) {
         x >>>= 8;
         result += 8;
      }

      if(x >= 16) {
         x >>>= 4;
         result += 4;
      }

      if(x >= 4) {
         x >>>= 2;
         result += 2;
      }

      if(x >= 1) {
         x >>>= 1;
         ++result;
      }

      return x + result;
   }

   ModeUtil() {
      this.valueA = 0;
      this.valueB = 0;
      this.valueC = 0;
   }

   static final void applyMode(int mode, byte unused) {
      // Runs for every mode; only modes 1 and 2 do further work.
      Key2.prepareModeChange((byte)123);
      switch(mode) {
      case 1:
         NameComparator.resetLoginState(false, 1771861923);
         break;
      case 2:
         MemberRefTable.setCurrentMode(24, -1054258097);
         CacheRegions.setMessage(Strings.primaryValue, Strings.secondaryValue, Strings.tertiaryValue, -1261918288);
      }

   }

}
