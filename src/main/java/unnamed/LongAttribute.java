package unnamed;

/**
 * A keyed attribute of a clan settings record holding a long.
 */
public class LongAttribute extends Node {

	/**
	 * The long this attribute carries, as given to the constructor.
	 */
	long value;

	LongAttribute(long value) {
		this.value = value;
	}
}
