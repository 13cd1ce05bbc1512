/*
 * Holds an entry whose 16-bit value writeTo passes to removeEntry, plus helpers that mark a view
 * reset and load PlayerSettings from a file.
 */
package unnamed;

import java.io.IOException;

public class ScriptOpcodeC extends ConfigEntry {

    final ScriptBlock scriptBlock;
    int value = -1;
    public static ClippedSprite sprite;

    @Override
    void readFrom(PacketBuffer buffer, short extra) {
        value = buffer.readUnsignedShort(1761713637);
    }

    @Override
    void writeTo(RenderWriter renderWriter, byte extra) {
        renderWriter.removeEntry(value, 2088665402);
    }

    ScriptOpcodeC(ScriptBlock scriptBlock) {
        this.scriptBlock = scriptBlock;
    }

    static final void resetView(int unused) {
        client.viewCycle = client.cycle;
        CacheWriter.active = true;
    }

    /**
     * Reads the whole file into a byte array. A short read or any other failure is swallowed and a
     * default PlayerSettings is returned. Closing is in its own try, so a close failure never
     * replaces settings already decoded.
     */
    static PlayerSettings loadArchive(short unused) {
        FileStore file = null;
        PlayerSettings settings = new PlayerSettings();


        try {
            file = Loader.open("", StorageConfig.current.location, false, (byte) 9);
            byte[] data = new byte[(int) file.length((byte) -127)];

            int read;
            // read may return fewer bytes than asked, so the loop keeps reading until the array is
            // full. A -1 before that counts as an error.
            for (int offset = 0; offset < data.length; offset += read) {
                read = file.read(data, offset, data.length - offset, 817560787);
                if (read == -1) {
                    throw new IOException();
                }
            }

            settings = new PlayerSettings(new PacketBuffer(data));
        } catch (Exception e) {
        }

        try {
            if (null != file) {
                file.close(-890820089);
            }
        } catch (Exception e) {
        }

        return settings;
    }
}
