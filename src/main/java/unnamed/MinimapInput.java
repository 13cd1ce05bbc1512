package unnamed;

public class MinimapInput {

	/**
	 * A left click inside the minimap mask sets the destination flag on the clicked tile. The
	 * click is turned back by the minimap angle; a tile is 4 minimap pixels.
	 */
	static void handleMouse(ScriptState widget, int x, int y, int dummy) {
		// Only a left click (type 1), and only while the minimap state is 0 or 3.
		if (UidCounter.clickType != 1 || client.minimapState != 0 && client.minimapState != 3) {
			return;
		}
		BoundedRange mask = widget.getSpriteMask(false, 2131661161);
		if (mask == null) {
			return;
		}
		int column = UidCounter.clickX - x;
		int row = UidCounter.clickY - y;
		if (!Minimap.insideMask(column, row, mask)) {
			return;
		}
		int dx = column - mask.offset / 2;
		int dy = row - mask.size / 2;
		double angle = (client.minimapAngle & 2047) * Math.PI / 1024.0;
		int sin = (int) (Math.sin(angle) * 65536.0);
		int cos = (int) (Math.cos(angle) * 65536.0);
		int mapX = dx * cos + dy * sin >> 16;
		int mapY = dy * cos - dx * sin >> 16;
		// A minimap pixel is 32 scene units and a tile 128 (the shift by 7), so a tile is 4
		// pixels; e.g. 8 pixels east is 256 units, two tiles. Rows grow southward, hence the minus
		// for y.
		client.destinationX = RequestHeaders.sharedList.sceneX + mapX * 32 >> 7;
		client.destinationY = RequestHeaders.sharedList.sceneY - mapY * 32 >> 7;
		ServerPackets.sendWalk(client.destinationX, client.destinationY);
	}
}
