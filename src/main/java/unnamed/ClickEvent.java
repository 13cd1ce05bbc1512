/*
 * An event record kept as a Node, carrying an opcode, arguments, source and listener script
 * states, widget, mouse and key data, and a priority that starts at 76. A static helper applies a
 * config through the sound pool when the mixer setting allows it.
 */
package unnamed;

public class ClickEvent extends Node {
    boolean consumed;
    int opcode;
    Object[] args;
    int index;
    ScriptState source;
    int widgetId;
    int childIndex;
    String label;
    int button;
    int priority = 76;
    int clickCount;
    ScriptState listener;
    boolean isMouseEvent;
    int mouseX;
    int mouseY;
    int keyCode;
    char keyChar;

    public void setArgs(Object[] values, int extra) {
        // The array reference is stored as given, so later changes made by the caller show through
        // args.
        this.args = values;
    }

    public void setPriority(int value, int extra) {
        this.priority = value;
    }

    public void setListener(ScriptState listener, int extra) {
        this.listener = listener;
    }

    /**
     * Plays only when the mixer volume is non-zero and id is not -1. It passes the current volume,
     * then sets client.locked.
     */
    static void sendSelection(int id, int extra, byte extra2) {
        if (ClientUi.settings.getColorA(-772763555) != 0 && id != -1) {
            NameAttribute.applyConfig(SoundChannel.pool, id, 0, ClientUi.settings.getColorA(-554325260), false, 1038907407);
            client.locked = true;
        }
    }

}
