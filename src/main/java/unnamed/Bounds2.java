/*
 * Holds a mutable integer rectangle as an origin plus a size, with accessors and an overlap
 * computation that writes into a caller-supplied rectangle instead of allocating one. Two static
 * helpers sit beside it: a character-range test, and a widget-group draw. The draw first checks
 * that the group is loaded and otherwise marks dirty flags. After drawing, it also draws any group
 * that the first draw left in UidCounter.pendingGroup.
 */
package unnamed;

public class Bounds2 {

    int x;
    int y;
    int width;
    int height;

    int getY(byte extra) {
        return this.y;
    }

    int getWidth(int extra) {
        return this.width;
    }

    int getHeight(int extra) {
        return this.height;
    }

    Bounds2(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    int getX(byte extra) {
        return this.x;
    }

    Bounds2(int x, int y) {
        // Position-only constructor; the size starts at 0 x 0.
        this(x, y, 0, 0);
    }

    void setPosition(int x, int y, byte extra) {
        this.x = x;
        this.y = y;
    }

    // Sets the size.
    void fill(int width, int height, int extra) {
        this.width = width;
        this.height = height;
    }

    /**
     * Stores in out the overlap of this rectangle with other; an empty overlap gets size 0.
     */
    void intersect(Bounds2 other, Bounds2 out, int extra) {
        out.x = Math.max(this.x, other.x);
        out.y = Math.max(this.y, other.y);
        // Right edge is the smaller of the two right edges minus the new left. Example: this
        // x=0,w=10 and other x=5,w=10 give out.x=5 and width min(10,15)-5=5; disjoint spans go
        // negative and are clamped to 0.
        out.width = Math.max(0, Math.min(this.x + this.width, other.x + other.width) - out.x);
        out.height = Math.max(0, Math.min(this.y + this.height, other.y + other.height) - out.y);
    }

    // Returns whether the {@code char} is a digit (0-9), an uppercase letter (A-Z), or a
    // lowercase letter (a-z).
    public static boolean isAlphanumeric(char c, int extra) {
        return (c >= 48 && c <= 57) || ((c >= 65 && c <= 90) || (c >= 97 && c <= 122));
    }

    static final void processWidgetClick(int widgetId, int originX, int originY, int offsetX, int offsetY, int mode, int extra, int slot, byte extra2) {
        if (!SlotRegistry.ensureLoaded(widgetId, -91961917)) {
            // When the group is not loaded, slot -1 marks each of the first 100 dirty flags
            // instead of a single one.
            if (slot != -1) {
                client.widgetDirty[slot] = true;
            } else {
                for (int index = 0; index < 100; ++index) {
                    client.widgetDirty[index] = true;
                }
            }
            return;
        }
        // Cleared first so that a non-null value after the draw can only have been set by that
        // draw; the follow-up draw uses the pending counts from TimerUtil and GameLoader, then
        // clears it again.
        UidCounter.pendingGroup = null;
        WidgetTextOverlay.draw(ModelTable.components[widgetId], -1, originX, originY, offsetX, offsetY, mode, extra, slot, (byte) 101);
        if (null != UidCounter.pendingGroup) {
            WidgetTextOverlay.draw(UidCounter.pendingGroup, -1412584499, originX, originY, offsetX, offsetY, TimerUtil.pendingCount, GameLoader.pendingCount, slot, (byte) 101);
            UidCounter.pendingGroup = null;
        }
    }

}
