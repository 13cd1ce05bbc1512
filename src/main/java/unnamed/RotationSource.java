package unnamed;

/**
 * Hands out the mouse-wheel notches gathered since the last call.
 */
public interface RotationSource {
    /**
     * Each call resets the count, so two callers would split the notches between them.
     */
    int takeRotation(byte unused);
}
