package unnamed;

public class KeyInput {
    /**
     * Client key codes that went down since the previous tick; WidgetHelper.reset fills it.
     */
    static boolean[] pressed = new boolean[112];

    static boolean isKeyPressed(int keyCode, int dummy) {
        // Codes below 0 or from 112 up read as not pressed.
        return keyCode >= 0 && keyCode < pressed.length && pressed[keyCode];
    }
}
