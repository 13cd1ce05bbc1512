package unnamed;

import java.awt.Component;

public class CanvasSetup {
    /**
     * Takes the mouse handler off a canvas that is about to be replaced.
     */
    static void apply(Component comp, byte dummy) {
        // The same handler object is removed in all three listener roles.
        comp.removeMouseListener(UidCounter.listener);
        comp.removeMouseMotionListener(UidCounter.listener);
        comp.removeFocusListener(UidCounter.listener);
    }
}
