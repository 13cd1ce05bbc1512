package unnamed;

/**
 * Appearance recolour targets, one palette per colour slot (hair, torso, legs, feet, skin). The
 * product's palette data is not part of this tree, so each slot holds one neutral entry.
 */
public class ColorPalettes {

	/**
	 * Each palette has one entry, so only index 0 exists.
	 */
	static short[][] palettes = {{0}, {0}, {0}, {0}, {0}};
}
