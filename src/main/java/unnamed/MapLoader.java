package unnamed;

/**
 * Holds only the shared palettes array, which is null until assigned.
 */
public class MapLoader {

	// Scrollbar sprites: up arrow, down arrow.
	static ValueTable[] palettes;
}
