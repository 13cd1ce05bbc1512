/*
 * Holds node state with a five-bit enable mask, plus two static helpers: one decides whether an
 * entity's spot animation restarts or is replaced by comparing config priorities, and one records
 * a config file and marks it ready.
 */
package unnamed;

import java.io.File;

public final class BitmaskState extends Node {
    int flags = 0;
    /**
     * 31 sets bits 0 to 4, so every bit starts enabled; a mask of 27, for example, leaves bit 2
     * disabled.
     */
    int enabledMask = 31;
    int cachedIndex = -1;
    int lastZ;
    int lastK;
    int lastF;
    int lastJ;
    int lastN;
    int lastValue;
    int lastI;
    int lastWidth;
    int lastL;
    int stepCount;
    static CacheGroupLoader sharedResource;

    BitmaskState() {
    }

    void setEnabledMask(int mask, int b) {
        this.enabledMask = mask;
    }

    // Bits outside 0..4 always count as enabled.
    boolean isBitEnabled(int bit, int b) {
        return bit < 0 || bit > 4 ? true : (this.enabledMask & 1 << bit) != 0;
    }

   // Restarts the running config when the same id is given again, otherwise replaces it if the new one has at least the same priority.
   static void updateTarget(Entity entity, int configId, int delay, byte b) {
      if(configId == entity.spotAnimation && configId != -1) {
         // contouring picks the restart: 1 resets model state, clock and sequence and reapplies
         // the delay, 2 resets only the sequence, and any other value leaves the entity as it is.
         int restartMode = Precedence.loadConfig(configId, 830180802).contouring;
         if(restartMode == 1) {
            entity.modelState = 0;
            entity.sequenceClock = 0;
            entity.spotDisabled = delay;
            entity.sequenceState = 0;
         }

         if(restartMode == 2) {
            entity.sequenceState = 0;
         }
      } else if(configId == -1 || -1 == entity.spotAnimation || (Precedence.loadConfig(configId, -1720945470).brightness >= Precedence.loadConfig(entity.spotAnimation, -614395444).brightness)) {
         // Reached when clearing with -1, when nothing is running, or when the new config's
         // brightness is at least the running one's, so equal brightness 5 against 5 replaces.
         entity.spotAnimation = configId;
         entity.modelState = 0;
         entity.sequenceClock = 0;
         entity.spotDisabled = delay;
         entity.sequenceState = 0;
         entity.timeoutTicks = entity.historyCount;
      }

   }

    public static void setFileAndCheck(File file, byte b) {
        ConfigHelper.file = file;
        if(!ConfigHelper.file.exists()) {
            throw new RuntimeException("");
        } else {
            ConfigHelper.fileReady = true;
        }
    }
}
