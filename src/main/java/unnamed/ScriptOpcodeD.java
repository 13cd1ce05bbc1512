/*
 * Holds a flag plus four level and mode bytes read from the stream, and writeTo copies them onto
 * the RenderWriter. Also holds two small static helpers.
 */
package unnamed;

public class ScriptOpcodeD extends ConfigEntry {

    final ScriptBlock scriptBlock;
    byte minLevel;
    byte maxLevel;
    byte mode;
    byte kind;
    boolean enabled;

    @Override
    void writeTo(RenderWriter renderWriter, byte extra) {
        renderWriter.hasBitmask = enabled;
        renderWriter.minLevel = minLevel;
        renderWriter.maxLevel = maxLevel;
        renderWriter.mode = mode;
        renderWriter.kind = kind;
    }

    @Override
    void readFrom(PacketBuffer buffer, short extra) {
        // Only a byte of exactly 1 enables; 0 or any other value disables.
        enabled = buffer.readUnsignedByte(953878016) == 1;
        minLevel = buffer.readByte(-1152884005);
        maxLevel = buffer.readByte(-1325925266);
        mode = buffer.readByte(2113784739);
        kind = buffer.readByte(-63067356);
    }

    ScriptOpcodeD(ScriptBlock scriptBlock) {
        this.scriptBlock = scriptBlock;
    }

    public static void resetCache(int unused) {
        ServerConfig.nodes = new NodeList();
    }

    /**
     * True when SceneUtil.planeFromKey returns 2 for the key.
     */
    static boolean isSpecialType(long key) {
        return SceneUtil.planeFromKey(key) == 2;
    }
}
