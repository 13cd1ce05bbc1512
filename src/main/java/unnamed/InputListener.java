/*
 * Declares checks for key presses, releases, a held state and typed characters.
 */
package unnamed;

public interface InputListener {
    boolean isPressed(int keyCode, byte unused);

    boolean isReleased(int keyCode, byte unused);

    boolean isHeld(boolean state, int unused);

    boolean isTyped(char character, int unused);
}
