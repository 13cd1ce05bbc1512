package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Canvas;
import java.awt.event.MouseWheelEvent;
import org.junit.jupiter.api.Test;

/** The wheel's notches, taken in the cycle's input step, scroll the layer under the mouse through its onScroll. */
class MouseWheelTest {

	@Test
	void wheelNotchesScrollTheLayerUnderTheMouse() {
		// onScroll(notches): scroll to (0, notches * 12) on the event's own component.
		Script.cache.put(800, new Script(ScriptVmTest.script(1, 1, 0, ScriptVmTest.op(0, 0), ScriptVmTest.op(9, 0),
				ScriptVmTest.op(0, 12), ScriptVmTest.op(4002, 0), ScriptVmTest.op(1100, 1), ScriptVmTest.op(16, 0))), 0);
		ScriptState layer = new ScriptState();
		layer.layerBase = 5 << 16;
		layer.fromV2Format = true;
		layer.hasObjectArrays = true;
		layer.width = 100;
		layer.height = 50;
		layer.scrollHeight = 200;
		// The script receives the notch count as this argument: 2 notches give 2 * 12 = 24.
		layer.onScroll = new Object[] {800, Integer.MIN_VALUE + 2};

		WheelRotationCounter counter = new WheelRotationCounter();
		client.wheel = counter;
		Canvas canvas = new Canvas();
		// Two events of one notch each add up to 2.
		for (int i = 0; i < 2; ++i) {
			counter.mouseWheelMoved(new MouseWheelEvent(canvas, MouseWheelEvent.MOUSE_WHEEL, 0L, 0, 20, 20, 0, false,
					MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
		}
		// (20, 20) lies inside the 100 by 50 layer at the origin, so it is the layer under the
		// mouse.
		UidCounter.currentX = 20;
		UidCounter.currentY = 20;
		client.takeMouse();
		Precedence.drawWidgets(new ScriptState[] {layer}, -1, 0, 0, 765, 503, 0, 0, 0);
		ScriptRuntime.runQueuedEvents(0);
		// 24 stays within the scroll height of 200, so it is not clamped.
		assertEquals(24, layer.scrollY);

		// The notches were taken: the next cycle queues no scroll.
		client.takeMouse();
		// The counter was reset when read, so no notches remain.
		assertEquals(0, client.dragValue);
	}
}
