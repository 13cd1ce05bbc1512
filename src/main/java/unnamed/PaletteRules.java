package unnamed;

public class PaletteRules {

	// A position is selectable when its colour slot's palette has an entry there.
	static boolean isAllowed(int slot, int position, byte dummy) {
		// An out-of-range slot or position gives false rather than throwing.
		return slot >= 0 && slot < ColorPalettes.palettes.length && position >= 0 && position < ColorPalettes.palettes[slot].length;
	}
}
