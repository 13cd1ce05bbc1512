package unnamed;

/**
 * Model colours replaced by the appearance palettes, one per colour slot (see ColorPalettes).
 */
public class ColorTables {

	/**
	 * All five start at 0.
	 */
	static short[] baseColors = new short[5];
}
