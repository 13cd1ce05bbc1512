/*
 * Wraps another AWT component in a Canvas and forwards update and paint to it, so repaints of this
 * canvas draw through the wrapped component. A static helper returns a fixed array of six move
 * types.
 */
package unnamed;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Iterator;

public final class GameCanvas extends Canvas {

	static CacheGroupLoader frame;
	Component wrapped;
	static int pendingCount;
	static Iterator pending;
	static Sprite sink;

	static NpcMoveType[] getOrientations(byte dummy) {
		return new NpcMoveType[] { NpcMoveType.slot14, NpcMoveType.slot15, NpcMoveType.slot16, NpcMoveType.slot18, NpcMoveType.slot19, NpcMoveType.slot27, };
	}

	/**
	 * Forwarding update replaces Component's default update, which clears the background before
	 * painting.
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
