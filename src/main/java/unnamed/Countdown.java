/*
 * Holds a countdown timer with a target; timer starts at -1, so isActive stays false until
 * setTimer stores a positive amount.
 */
package unnamed;

public class Countdown extends EntryBase {

   public int target;
   public int extra;
   public int timer = -1;


   public int getTimer(byte unused) {
      return this.timer;
   }

   Countdown() {}

   void setTimer(int amount, int target, int extra) {
      this.timer = amount;
      this.target = target;
   }

   public boolean isActive(int unused) {
      return this.timer > 0;
   }
}
