/*
 * Uses the camera position that GameView.prepare leaves in RenderWriter.counter,
 * GameLoader.lastProgress and ObjectDefinitionComparator.sortPass.
 */
package unnamed;

public class HudUtil {

	// Projects the point the given height above a mob into client.screenX/Y (relative to the view), or -1 when off view.
	static final void markTarget(Mob mob, int height, int unused) {
		int x = mob.sceneX;
		int y = mob.sceneY;
		if (x < 128 || y < 128 || x > 13056 || y > 13056) {
			client.screenX = -1;
			client.screenY = -1;
			return;
		}
		// Vertical offset from the camera: the ground under the mob, raised by height, less the
		// camera's own height.
		int z = SpriteCache.getHeight(x, y, WidgetType.mwValue, 984160518) - height - ObjectDefinitionComparator.sortPass;
		x -= RenderWriter.counter;
		y -= GameLoader.lastProgress;
		int pitchSin = Rasterizer.sine[client.cameraPitch];
		int pitchCos = Rasterizer.cosine[client.cameraPitch];
		int yawSin = Rasterizer.sine[client.cameraYaw];
		int yawCos = Rasterizer.cosine[client.cameraYaw];
		// Rotate by yaw about the vertical axis, then by pitch; afterwards y is the depth in front
		// of the camera.
		int rotated = y * yawSin + x * yawCos >> 16;
		y = y * yawCos - x * yawSin >> 16;
		x = rotated;
		rotated = z * pitchCos - y * pitchSin >> 16;
		y = z * pitchSin + y * pitchCos >> 16;
		// Points under 50 units deep count as off view, which also keeps the divide away from zero
		// or negative depth.
		if (y >= 50) {
			client.screenX = Rasterizer.centerX + x * Rasterizer.projectionScale / y;
			client.screenY = Rasterizer.centerY + rotated * Rasterizer.projectionScale / y;
		} else {
			client.screenX = -1;
			client.screenY = -1;
		}
	}
}
