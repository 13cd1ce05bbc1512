package unnamed;

public class WidgetRefresher {

	/**
	 * Marks the root slot the widget was last drawn into for redrawing; a widget not drawn yet
	 * marks nothing.
	 */
	static void invalidate(ScriptState widget, int dummy) {
		// lastSlot stays -1 until WidgetTextOverlay.draw sets it, so a widget not drawn yet leaves
		// widgetDirty untouched.
		if (null != widget && widget.lastSlot != -1) {
			client.widgetDirty[widget.lastSlot] = true;
		}
	}

	/**
	 * Same as invalidate, for a widget given by its packed id.
	 */
	static void refresh(int id, short dummy) {
		invalidate(ModelLoader.findFrame(id, (byte) 1), dummy);
	}

	/**
	 * Device option 5, read back by CacheUtil.
	 */
	static int deviceValue;

	static void setDeviceValue(int value, short dummy) {
		deviceValue = value;
	}
}
