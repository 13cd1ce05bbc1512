package unnamed;

public class TitleImages {

	// Right half of the title background, drawn at x 382 of the 765-pixel layout.
	static Sprite rightBackground;
}
