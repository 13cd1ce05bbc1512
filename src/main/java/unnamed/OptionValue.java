package unnamed;

// The three option values listed by Dispatcher.defaultValues.
public enum OptionValue {
	/**
	 * Declaration order gives the ordinals 0, 1 and 2.
	 */
	FIRST, SECOND, THIRD;
}
