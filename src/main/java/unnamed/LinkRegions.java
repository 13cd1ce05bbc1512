package unnamed;

/**
 * Holds the link area that LoginState tests for clicks; while it is null, clickedText reports no
 * click.
 */
public class LinkRegions {

	// Area of the link text under the login box, set while it is drawn.
	static Bounds2 linkBounds;
}
