/*
 * Adds up mouse wheel rotation from a component's AWT events. takeRotation returns the total since
 * its last call and resets it to zero. Both are synchronized because events arrive on the event
 * thread while other code reads.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public final class WheelRotationCounter implements RotationSource, MouseWheelListener {

    int rotation = 0;

    void attach(Component component, int flags) {
        component.addMouseWheelListener(this);
    }

    void detach(Component component, short flags) {
        component.removeMouseWheelListener(this);
    }

    @Override
    public synchronized void mouseWheelMoved(MouseWheelEvent event) {
        // Negative clicks mean rotation up or away from the user, so opposite turns cancel out.
        this.rotation += event.getWheelRotation();
    }

    @Override
    public synchronized int takeRotation(byte flags) {
        int rotation = this.rotation;
        this.rotation = 0;
        return rotation;
    }

    WheelRotationCounter() {
    }
}
