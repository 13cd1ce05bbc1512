/*
 * Defines five Priority constants whose index and value both run from 0 to 4, with getLevel
 * returning value. Static helpers also reset the camera view, process pending animation requests
 * and blend values along a cosine table.
 */
package unnamed;

public class Priority implements Identified {

	final int index;
	final int value;
	static final Priority ZERO = new Priority(0, 0);
	static final Priority ONE = new Priority(1, 1);
	static final Priority TWO = new Priority(2, 2);
	static final Priority THREE = new Priority(3, 3);
	static final Priority FOUR = new Priority(4, 4);

	public final static void resetViewport(int viewX, int viewY, int dummy) {
		Camera.viewX = viewX;
		Camera.viewY = viewY;
		Camera.dirty = true;
		Camera.elapsed = 0;
		Camera.locked = false;
	}

	/**
	 * Walks pendingRequests once. A request is acted on only when its slot loads and the first
	 * non-null component state has fromV2Format false; the frame for its key is then invalidated.
	 * A slot with no non-null state is skipped.
	 */
	static void updateSpotAnims(int dummy) {
		PooledRequest request = (PooledRequest) client.pendingRequests.takeFirst();

		while (true) {
			while (request != null) {
				int typeBits = request.sortKeyB;
				if (!SlotRegistry.ensureLoaded(typeBits, -91961917)) {
					request = (PooledRequest) client.pendingRequests.nextNode();
				} else {
					boolean unloaded = true;
					ScriptState[] animStates = ModelTable.components[typeBits];

					for (int i = 0; i < animStates.length; ++i) {
						if (animStates[i] != null) {
							unloaded = animStates[i].fromV2Format;
							break;
						}
					}

					if (unloaded) {
						request = (PooledRequest) client.pendingRequests.nextNode();
					} else {
						ScriptState state = ModelLoader.findFrame((int) request.key, (byte) 17);
						if (null != state) {
							WidgetRefresher.invalidate(state, -1606343834);
						}

						request = (PooledRequest) client.pendingRequests.nextNode();
					}
				}
			}

			return;
		}
	}

	@Override
	public int getLevel(byte dummy) {
		return this.value;
	}

	Priority(int index, int value) {
		this.index = index;
		this.value = value;
	}

	static final int interpolate(int value, int target, int position, int length, int dummy) {
		// Shift binds after subtraction, so weight = (65536 - cosine entry) / 2, and the result
		// mixes target by weight / 65536 and value by the remainder. A cosine entry of 65536 gives
		// weight 0 and returns value unchanged. length must not be 0.
		int weight = 65536 - Rasterizer.cosine[position * 1024 / length] >> 1;
		return (weight * target >> 16) + ((65536 - weight) * value >> 16);
	}
}
