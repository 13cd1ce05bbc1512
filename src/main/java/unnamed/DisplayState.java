/*
 * Holds an index, and sets client.windowMode from the active flag and either
 * ClientOptions.flagEnabled or platform support for ClientOptions.mode.
 */
package unnamed;

public class DisplayState {

    int index;
    static int instanceCount;

    static final void setDisplayMode(boolean active, int dummy) {
        if (active) {
            client.windowMode = ClientOptions.flagEnabled ? WindowMode.ACTIVE_ENABLED : WindowMode.ACTIVE_DISABLED;
        } else {
            client.windowMode = Platform.instance.supports(ClientOptions.mode, -1879605728) ? WindowMode.INACTIVE_SUPPORTED : WindowMode.INACTIVE_UNSUPPORTED;
        }

    }

    /**
     * The flag argument is not stored.
     */
    DisplayState(int index, boolean flag) {
        this.index = index;
    }

    public int getIndex(byte dummy) {
        return this.index;
    }
}
