package unnamed;

/**
 * A world-map text label, sized to its widest line (MapRegion.buildLabel).
 */
public class Label {

	/**
	 * Packed id of the widget holding the item selected for "use".
	 */
	static int selectedWidgetId = -1;

	final String text;
	final int width;
	final int height;
	final FontId font;

	/**
	 * Width and height are taken as given; this class measures no text.
	 */
	Label(String text, int width, int height, FontId font) {
		this.text = text;
		this.width = width;
		this.height = height;
		this.font = font;
	}
}
