package unnamed;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;

public final class GameCanvas extends Canvas {

	static ClientSettings frame;
	Component wrapped;
	static int pendingCount;
	static Iterator pending;
	static SpriteSheet sink;

	/**
	 * Returns a new array on each call, so callers may change it freely.
	 */
	static Orientation[] getOrientations(byte dummy) {
		return new Orientation[] { Orientation.UP, Orientation.DOWN, Orientation.NORTH, Orientation.SOUTH, Orientation.EAST, Orientation.WEST, };
	}

	/**
	 * Both paint paths hand off to the wrapped component.
	 */
	@Override
	public final void update(Graphics graphics) {
		this.wrapped.update(graphics);
	}

	@Override
	public final void paint(Graphics graphics) {
		this.wrapped.paint(graphics);
	}

	GameCanvas(Component wrapped) {
		this.wrapped = wrapped;
	}

}
