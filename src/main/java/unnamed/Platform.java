package unnamed;

import java.awt.GraphicsEnvironment;

/**
 * What the screen the client runs on can show.
 */
public class Platform {

    static Platform instance = new Platform();

    /**
     * Windowed modes are always shown; full screen (mode 2) only where the screen device has it.
     */
    boolean supports(int mode, int dummy) {
        // A headless environment refuses full screen before the screen device is queried, which
        // would throw there.
        return mode != 2 || !GraphicsEnvironment.isHeadless()
                && GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().isFullScreenSupported();
    }
}
