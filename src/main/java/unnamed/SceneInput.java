package unnamed;

public class SceneInput {

	// Adds the menu entries for what was picked under the mouse, then picks at the mouse (relative to the view) in the next draw.
	static final void handleMouse(int mouseX, int mouseY, int left, int top, int unused) {
		// The menu is built from the previous pick before a new pick is requested.
		InputSampler.buildMenu(mouseX, mouseY, left, top, 0);
		Camera.mouseX = mouseX - left;
		Camera.mouseY = mouseY - top;
		Camera.pickingEnabled = true;
	}
}
