package unnamed;

/**
 * A map view that StringUtil.redrawMinimap clears and then marks each NPC's tile on.
 */
public interface RenderContext {

	/**
	 * Comes before any marker of the same redraw.
	 */
	void clear(int dummy);

	void drawMarker(int x, int y, int dummy);
}
