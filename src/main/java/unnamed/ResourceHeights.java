package unnamed;

import java.util.concurrent.Callable;

/**
 * Background task that reads a model loader's body. The statics are unrelated shared tables.
 */
public class ResourceHeights implements Callable {

    // Glyph and sprite heights of the last decoded sprite file.
    public static int[] heights;
    // Free buffers per extra size class of ByteArrayPool.
    static int[] counts;

    final ModelLoader loader;
    final PacketBuffer reader;
    final int version;

    ResourceHeights(ModelLoader loader, PacketBuffer reader, int version) {
        this.loader = loader;
        this.reader = reader;
        this.version = version;
    }

    @Override
    public Object call() {
        // The result is left in the loader, not returned.
        this.loader.readModel(this.reader, this.version, (short) 0);
        return null;
    }

    /**
     * Ops 2500-2505: like 1500-1505, for the component whose id is popped.
     */
    static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
        // The id is popped before the opcode is checked, so it is used up even when the op is not
        // one of these.
        ScriptState state = ModelLoader.findFrame(ScriptRuntime.intStack[--ScriptRuntime.intStackSize], (byte) -105);
        int value;

        if (opcode == 2500) {
            value = state.relativeX;
        } else if (opcode == 2501) {
            value = state.relativeY;
        } else if (opcode == 2502) {
            value = state.width;
        } else if (opcode == 2503) {
            value = state.height;
        } else if (opcode == 2504) {
            // The flag is pushed as 1 or 0.
            value = state.hidden ? 1 : 0;
        } else if (opcode == 2505) {
            value = state.flags;
        } else {
            // 2 tells the caller the op was not handled here.
            return 2;
        }

        ScriptRuntime.intStack[++ScriptRuntime.intStackSize - 1] = value;
        return 1;
    }
}
