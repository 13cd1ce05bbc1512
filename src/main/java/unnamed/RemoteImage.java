package unnamed;

/**
 * An image of a downloaded layout: where it goes (x, y, width, height as fractions of the widget)
 * and the fetch of its picture.
 */
public class RemoteImage {

    final float[] slot;
    /**
     * Started when the layout was read; its data may not have arrived yet.
     */
    final LoadTask source;

    RemoteImage(float[] slot, LoadTask source) {
        this.slot = slot;
        this.source = source;
    }
}
