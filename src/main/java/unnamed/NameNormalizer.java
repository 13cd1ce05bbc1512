package unnamed;

/**
 * Name text as typed or shown, reduced to the bare name.
 */
public class NameNormalizer {

	/**
	 * Drops markup tags such as colour and icon tags and trims the ends; null stays null.
	 */
	static String normalize(String text, byte dummy) {
		// E.g. "<col=ff0000>Foo</col> " becomes "Foo".
		return text == null ? null : text.replaceAll("<[^>]*>", "").trim();
	}
}
