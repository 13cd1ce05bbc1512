package unnamed;

/**
 * A keyed attribute of a clan settings record holding a int.
 */
public class IntAttribute extends Node {

	int value;

	/**
	 * Set once here; the field itself stays writable.
	 */
	IntAttribute(int value) {
		this.value = value;
	}
}
