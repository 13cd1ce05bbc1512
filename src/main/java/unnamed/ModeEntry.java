package unnamed;

public class ModeEntry {
    /**
     * Archive 14, the music samples.
     */
    static CacheGroupLoader lmCache;

    /**
     * The viewport took a new size: every widget area is marked for redrawing, so the letterbox
     * bars and the view are drawn afresh.
     */
    static void renderBars(int width, int height, int dummy) {
        // Every entry is set, whatever the new width and height.
        java.util.Arrays.fill(client.widgetDirty, true);
    }
}
