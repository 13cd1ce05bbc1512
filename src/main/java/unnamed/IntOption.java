package unnamed;

import java.net.URL;

/**
 * Entry for block opcode 15: makes the entry at the read index the peak one. The static isOpenJs
 * opens a URL in the way the mode names.
 */
public class IntOption extends ConfigEntry {

    final ScriptBlock scriptBlock;
    int index = -1;

    @Override
    void readFrom(PacketBuffer buffer, short extra) {
        // Unsigned short, so 0 to 65535; stays -1 until read.
        index = buffer.readUnsignedShort(1761713637);
    }

    @Override
    void writeTo(RenderWriter renderWriter, byte extra) {
        // Hands the read index on unchanged.
        renderWriter.movePeak(index, 2088665402);
    }

    IntOption(ScriptBlock scriptBlock) {
        this.scriptBlock = scriptBlock;
    }

    /**
     * Mode 0 opens the URL with the Windows URL handler, 1 with "open" (Mac), 2 with "xdg-open",
     * and 3 in the page that hosts the applet; failures are ignored.
     */
    static void isOpenJs(String url, int mode, int unused) {
        // Failures to run the command or parse the URL are swallowed; nothing reports them.
        try {
            if (mode == 0) {
                Runtime.getRuntime().exec(new String[] {"rundll32", "url.dll,FileProtocolHandler", url});
            } else if (mode == 1) {
                Runtime.getRuntime().exec(new String[] {"open", url});
            } else if (mode == 2) {
                Runtime.getRuntime().exec(new String[] {"xdg-open", url});
            } else {
                // Any mode other than 0 to 2 comes here. "_top" replaces the whole browser window.
                GameApplet.instance.getAppletContext().showDocument(new URL(url), "_top");
            }
        } catch (Exception e) {
        }
    }
}
