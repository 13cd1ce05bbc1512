package unnamed;

/**
 * World map label sizes; each is drawn with its own font and only from a minimum zoom (pixels
 * per tile) up.
 */
public enum FontId {

    /**
     * LARGE shows at every zoom, MEDIUM from 2 pixels per tile and SMALL from 4.
     */
    SMALL(0, 4.0F),
    MEDIUM(1, 2.0F),
    LARGE(2, 0.0F);

    // Index of the first name search result shown.
    static int page;
    // Connection kept while the client tries to reconnect.
    static StreamConnection selectedFont;

    final int id;
    final float minScale;

    FontId(int id, float minScale) {
        this.id = id;
        this.minScale = minScale;
    }

    boolean isShownAt(float scale, int dummy) {
        return scale >= this.minScale;
    }
}
