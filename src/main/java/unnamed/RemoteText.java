package unnamed;

/**
 * A text of a downloaded layout: where it goes, the text, the key of its font among the widget's
 * values and its horizontal and vertical alignment.
 */
public class RemoteText {

    final float[] slot;
    final String text;
    /**
     * The layout's font, halign and valign; each is 0 when the layout leaves it out.
     */
    final int fontKey;
    final int firstMode;
    final int secondMode;

    RemoteText(float[] slot, String text, int fontKey, int firstMode, int secondMode) {
        this.slot = slot;
        this.text = text;
        this.fontKey = fontKey;
        this.firstMode = firstMode;
        this.secondMode = secondMode;
    }
}
