package unnamed;

public class ObjectFilter {

	/**
	 * A location shows on the world map when it has a map element or may transform into one.
	 */
	static boolean accepts(SceneManager definition, int dummy) {
		return null != definition.transformIds || definition.mapElementId != -1;
	}

	/**
	 * Closes an open sub-interface: drops its node, unloads its group when asked and redraws the
	 * widget it was opened in (the node key).
	 */
	static final void closeWidget(PooledRequest meta, boolean unload, int dummy) {
		int group = meta.sortKeyB;
		meta.unlink();
		if (unload && null != ComponentLoadState.loaded && ComponentLoadState.loaded[group]) {
			ModelTable.components[group] = null;
			ComponentLoadState.loaded[group] = false;
		}
		WidgetRefresher.invalidate(ModelLoader.findFrame((int) meta.key, (byte) 1), dummy);
	}

	/**
	 * Ops 4000 to 4099: no op of this block is known in this build, so each is passed back as not
	 * handled (2).
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}
}
