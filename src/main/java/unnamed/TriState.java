package unnamed;

/**
 * A cached yes/no answer that is not worked out yet while UNCHECKED.
 */
public enum TriState {
	UNCHECKED, YES, NO;
}
