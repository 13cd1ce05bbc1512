package unnamed;

public class ToggleWidget {

	// When set, a click of type 4 does not count as a world-select click.
	static boolean changed;
}
