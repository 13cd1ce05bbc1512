/*
 * Tracks the pointer and the last press from AWT events. Each move, drag, enter, press and release
 * stores the position with a synced time, and a press also records the click's position, time and
 * button and marks that button held. A release or a focus loss marks no button held. The listener
 * methods that write shared state are synchronized on the one instance.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Mouse handler. The listener writes the pending state on the event thread;
 * HttpMethod.restoreState copies it under the listener's lock to the fields the game reads each
 * tick. Buttons: 1 left, 2 right, 4 middle, 0 none.
 */
public final class UidCounter implements MouseListener, MouseMotionListener, FocusListener {

	/**
	 * The monitor these synchronized handlers hold, which the copy step also locks.
	 */
	static UidCounter listener = new UidCounter();

	static volatile int pendingButton;

	static volatile int currentX = -1;

	static volatile int currentY = -1;

	static volatile long currentTime = -1L;

	static volatile int pendingClickType;

	static volatile int pendingClickX;

	static volatile int pendingClickY;

	static volatile long pendingClickTime;

	/**
	 * Copies that the game reads each tick; the listener itself never writes them.
	 */
	static int mouseButton;

	static int mouseX = -1;

	static int mouseY = -1;

	static long moveTime;

	static int clickType;

	static int clickX;

	static int clickY;

	static long clickTime;

	static ScriptState[] pendingGroup;

	static int value;

	static int buttonOf(MouseEvent event) {
		// Alt takes precedence, so an alt right-click gives 4, not 2; any other button, the middle
		// one included, gives 1.
		return event.isAltDown() ? 4 : event.getButton() == MouseEvent.BUTTON3 ? 2 : 1;
	}

	void moveTo(MouseEvent event) {
		currentX = event.getX();
		currentY = event.getY();
		currentTime = SlotRegistry.getSyncedTime(-1867500284);
	}

	@Override
	public final synchronized void mousePressed(MouseEvent event) {
		this.moveTo(event);
		pendingClickX = event.getX();
		pendingClickY = event.getY();
		pendingClickTime = SlotRegistry.getSyncedTime(-1867500284);
		pendingClickType = buttonOf(event);
		pendingButton = pendingClickType;
		// keeps the browser from opening its own menu on a right click
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public final synchronized void mouseReleased(MouseEvent event) {
		this.moveTo(event);
		pendingButton = 0;
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public final synchronized void mouseDragged(MouseEvent event) {
		this.moveTo(event);
	}

	@Override
	public final synchronized void mouseMoved(MouseEvent event) {
		this.moveTo(event);
	}

	@Override
	public final synchronized void mouseEntered(MouseEvent event) {
		this.moveTo(event);
	}

	@Override
	public final synchronized void mouseExited(MouseEvent event) {
		// -1, -1 is the same off-component value the fields start with.
		currentX = -1;
		currentY = -1;
		currentTime = SlotRegistry.getSyncedTime(-1867500284);
	}

	@Override
	public final void mouseClicked(MouseEvent event) {
		if (event.isPopupTrigger()) {
			event.consume();
		}
	}

	@Override
	public final void focusGained(FocusEvent event) {
	}

	@Override
	public final synchronized void focusLost(FocusEvent event) {
		// Clears the held button, since its release may not reach this listener once focus is
		// gone.
		pendingButton = 0;
	}
}
