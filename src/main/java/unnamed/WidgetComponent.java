package unnamed;

/**
 * Only a holder for the shared flag sprites of the world list.
 */
public class WidgetComponent {
	/**
	 * Country flags of the world list (sprite group "sl_flags").
	 */
	static ValueTable[] flagSprites;
}
