package unnamed;

/**
 * Paces the run loop: waits for the next logic tick and counts the ticks owed since the last pass.
 */
public class Frames {

    static Frames scheduler;

    long nextTick = System.nanoTime();

    void reset(int dummy) {
        this.nextTick = System.nanoTime();
    }

    /**
     * Sleeps at least minSleep ms and until the next tick is due, then returns the ticks due (1 to
     * 10) at one tick every period ms; a loop more than 10 ticks behind drops the rest.
     */
    int ticksFor(int period, int minSleep, int dummy) {
        // The minimum sleep is kept even when a tick is already late.
        long wait = Math.max(this.nextTick - System.nanoTime(), minSleep * 1000000L);
        Sleeper.sleep(wait / 1000000L);
        long now = System.nanoTime();
        int ticks = 0;
        do {
            ticks++;
            this.nextTick += period * 1000000L;
        } while (ticks < 10 && this.nextTick < now);
        if (this.nextTick < now) {
            // After 10 ticks, the schedule restarts from now instead of catching up.
            this.nextTick = now;
        }
        return ticks;
    }
}
