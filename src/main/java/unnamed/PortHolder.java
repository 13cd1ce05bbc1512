package unnamed;

/**
 * Static fields only. All start at 0 or null until assigned.
 */
public class PortHolder {

	// Port the next game connection uses (WorldSelector.applyWorldInfo).
	static int currentPort;
	static Sprite[] spriteSet;
	// Login notice text area, set while the login box is drawn.
	static Bounds2 noticeBounds;
}
