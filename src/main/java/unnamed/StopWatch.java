/*
 * Measures time spans with SlotRegistry.getSyncedTime and writes them, with four counters, to a
 * PacketBuffer. markStart and endMark measure lastSpan, while beginSpan and stop measure elapsed
 * and record a tag. A start value of -1 means no open span, so an end call without a matching
 * start leaves the stored duration unchanged. writeTo sends three clamped delays, then four
 * shorts, in a fixed order.
 */
package unnamed;

public class StopWatch {

    /**
     * Starting at -1, endMark before any markStart does nothing.
     */
    long markTime = -1L;
    long spanStart;
    public boolean running;
    long elapsed;
    long lastSpan;
    long totalTime;
    int tag;
    int hitCount;
    int laps;
    int sequence;

    public void writeTo(PacketBuffer buffer, int dummy) {
        Opcode.writeClampedDelay(buffer, this.lastSpan);
        Opcode.writeClampedDelay(buffer, this.elapsed);
        Opcode.writeClampedDelay(buffer, this.totalTime);
        buffer.writeShort(this.tag, (byte)43);
        buffer.writeShort(this.hitCount, (byte)98);
        buffer.writeShort(this.laps, (byte)13);
        buffer.writeShort(this.sequence, (byte)73);
    }

    public void endMark(int dummy) {
        if (-1L != this.markTime) {
            this.lastSpan = SlotRegistry.getSyncedTime(-1867500284) - this.markTime;
            this.markTime = -1L;
        }

    }

    public void stop(int dummy) {
        if (this.spanStart != -1L) {
            this.elapsed = SlotRegistry.getSyncedTime(-1867500284) - this.spanStart;
            this.spanStart = -1L;
        }

        // The lap count and running flag change even when no span was open.
        ++this.laps;
        this.running = true;
    }

    public void markStart(int dummy) {
        this.markTime = SlotRegistry.getSyncedTime(-1867500284);
    }

    public void restart(int dummy) {
        this.stop(566555409);
    }

    /**
     * Only running and hitCount are cleared; the stored times and the lap count remain.
     */
    public void reset(byte dummy) {
        this.running = false;
        this.hitCount = 0;
    }

    public void beginSpan(int tag, byte dummy) {
        this.spanStart = SlotRegistry.getSyncedTime(-1867500284);
        this.tag = tag;
    }

    public StopWatch() {
        this.spanStart = -1L;
        this.running = false;
        this.elapsed = 0L;
        this.lastSpan = 0L;
        this.totalTime = 0L;
        this.tag = 0;
        this.hitCount = 0;
        this.laps = 0;
        this.sequence = 0;
    }

    /**
     * Nulls the shared tile arrays, CacheClearer.sceneIndices and the colour arrays. Any code
     * reading them afterwards sees null until they are assigned again.
     */
    static void clearCaches(byte dummy) {
        TileData.underlays = (short[][][])null;
        TileData.overlays = (short[][][])null;
        TileData.overlayShapes = (byte[][][])null;
        TileData.overlayRotations = (byte[][][])null;
        TileData.heights = (int[][][])null;
        TileData.shadows = (byte[][][])null;
        TileData.lightness = (int[][])null;
        CacheClearer.sceneIndices = null;
        TileData.saturations = null;
        TileData.luminances = null;
        TileData.blending = null;
        TileData.multipliers = null;
    }
}
