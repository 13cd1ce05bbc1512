package unnamed;

public class SceneInput {

	// Adds the menu entries for what was picked under the mouse, then picks at the mouse (relative to the view) in the next draw.
	static final void handleMouse(int mouseX, int mouseY, int left, int top, int unused) {
		InputSampler.buildMenu(mouseX, mouseY, left, top, 0);
		Camera.tagCount = 0;
		Camera.mouseX = mouseX - left;
		Camera.mouseY = mouseY - top;
		Camera.pickingEnabled = true;
		// A left click does the top entry; Walk here is the one acted on so far.
		if (UidCounter.clickType == 1 && client.menuOptionCount > 0 && client.entryOpcodes[client.menuOptionCount - 1] == 23) {
			ServerPackets.walkHere(mouseX - left - Rasterizer.centerX, mouseY - top - Rasterizer.centerY);
		}
	}
}
