package unnamed;

public class DisplayUtil {
    /**
     * The window mode as a number for scripts, in WindowMode order.
     */
    static int getDisplayMode(byte dummy) {
        // Reordering the WindowMode constants changes the numbers scripts receive.
        return client.windowMode.ordinal();
    }
}
