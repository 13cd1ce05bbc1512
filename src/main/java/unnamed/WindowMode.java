package unnamed;

/**
 * The window modes DisplayState.setDisplayMode chooses from.
 */
public enum WindowMode {
    ACTIVE_ENABLED,
    ACTIVE_DISABLED,
    INACTIVE_SUPPORTED,
    INACTIVE_UNSUPPORTED
}
