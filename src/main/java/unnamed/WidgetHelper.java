package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Keyboard handler: the event thread queues key and focus events as Dispatcher events (1 released,
 * 2 pressed, 3 typed, 4 focus), and reset hands them to the registered listeners once per tick,
 * highest priority first, until one takes the event.
 */
public final class WidgetHelper implements KeyListener, FocusListener {

	static PixelBufferBase surface;

	static ValueTable[] starSprites;

	static ScriptState mouseOverWidget;

	static ScriptState activeWidget;

	// The scene y of the zone the zone updates in hand are for (RegionOrigin.baseX is its x).
	static int baseY;

	final ArrayList listeners = new ArrayList();

	final ArrayList priorities = new ArrayList();

	ArrayList events = new ArrayList();

	/**
	 * count must not be negative or the array allocation throws; a count of 0 gives an empty
	 * string.
	 */
	static String repeat(char c, int count, int dummy) {
		char[] chars = new char[count];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	/**
	 * Registers a listener; listeners of higher priority get each event first.
	 */
	final synchronized void draw(InputListener listener, int priority, byte dummy) {
		// Skips every listener of equal or higher priority, so among equal priorities the one
		// registered first still gets each event first.
		int index = 0;
		while (index < this.priorities.size() && (Integer) this.priorities.get(index) >= priority) {
			index++;
		}
		this.listeners.add(index, listener);
		this.priorities.add(index, priority);
	}

	final void bind(Component component, int dummy) {
		// Without this, AWT keeps Tab and Shift+Tab for focus traversal and they never reach
		// keyPressed.
		component.setFocusTraversalKeysEnabled(false);
		component.addKeyListener(this);
		component.addFocusListener(this);
	}

	final synchronized void unbind(Component component, int dummy) {
		component.removeKeyListener(this);
		component.removeFocusListener(this);
		// Queued as a focus loss (type 4, operand 0), as focusLost does, because the component
		// sends no more focus events once unbound.
		this.events.add(new Dispatcher(4, 0));
	}

	/**
	 * Delivers the events queued since the last call and records the keys pressed in them.
	 */
	final void reset(byte dummy) {
		ArrayList batch;
		// The queue is swapped under the lock, so the event thread can go on queueing while this
		// batch is delivered outside it.
		synchronized (this) {
			batch = this.events;
			this.events = new ArrayList();
		}
		// pressed only holds the keys pressed in this batch; key codes at or past its length are
		// not recorded.
		Arrays.fill(KeyInput.pressed, false);
		for (Object entry : batch) {
			Dispatcher event = (Dispatcher) entry;
			if (event.type == 2 && event.operand < KeyInput.pressed.length) {
				KeyInput.pressed[event.operand] = true;
			}
			for (Object listener : this.listeners) {
				if (event.applyTo((InputListener) listener, 0)) {
					break;
				}
			}
		}
	}

	final synchronized void queueKey(int type, KeyEvent event) {
		int code = event.getKeyCode();
		// Codes outside the table, or mapped to -1, queue nothing, but the event is still
		// consumed.
		code = code >= 0 && code < KeyTables.keyCodes.length ? KeyTables.keyCodes[code] : -1;
		if (code != -1) {
			this.events.add(new Dispatcher(type, code));
		}
		event.consume();
	}

	@Override
	public final void keyPressed(KeyEvent event) {
		this.queueKey(2, event);
	}

	@Override
	public final void keyReleased(KeyEvent event) {
		this.queueKey(1, event);
	}

	@Override
	public final synchronized void keyTyped(KeyEvent event) {
		char c = event.getKeyChar();
		// A NUL or undefined char makes no typed event.
		if (c != 0 && c != KeyEvent.CHAR_UNDEFINED) {
			this.events.add(new Dispatcher(3, c));
		}
		event.consume();
	}

	@Override
	public final synchronized void focusGained(FocusEvent event) {
		this.events.add(new Dispatcher(4, 1));
	}

	@Override
	public final synchronized void focusLost(FocusEvent event) {
		this.events.add(new Dispatcher(4, 0));
	}
}
