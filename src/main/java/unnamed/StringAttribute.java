package unnamed;

/**
 * A keyed attribute of a clan settings record holding a string.
 */
public class StringAttribute extends Node {

	/**
	 * The attribute's value, stored exactly as the constructor receives it.
	 */
	Object value;

	StringAttribute(Object value) {
		this.value = value;
	}
}
