package unnamed;

/**
 * The script VM's stacks under another name: every field is ScriptRuntime's.
 */
public class ChunkFields extends ScriptRuntime {
}
