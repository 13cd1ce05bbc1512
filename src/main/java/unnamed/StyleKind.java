package unnamed;

public class StyleKind {

	final int value;

	static final StyleKind PRIMARY = new StyleKind(0);
	static final StyleKind SECONDARY = new StyleKind(1);

	StyleKind(int value) {
		this.value = value;
	}

	static void copyStyle(Player state, int dummy) {
		// Resets every style field to the value in state.defaults.
		state.mode = state.defaults.defaultMode;
		state.tone = state.defaults.shade;
		state.offsetX = state.defaults.defaultOffsetX;
		state.offsetY = state.defaults.defaultOffsetY;
		state.width = state.defaults.defaultWidth;
		state.height = state.defaults.defaultHeight;
		state.colour = state.defaults.defaultColour;
		state.shade = state.defaults.defaultShade;
		state.scale = state.defaults.defaultScale;
		state.rotation = state.defaults.defaultRotation;
		state.speed = state.defaults.defaultSpeed;
		state.delay = state.defaults.defaultDelay;
		state.count = state.defaults.defaultCount;
		state.flags = state.defaults.defaultFlags;
		state.style = state.defaults.defaultStyle;
		state.limit = state.defaults.defaultLimit;
		state.priority = state.defaults.defaultPriority;
	}
}
