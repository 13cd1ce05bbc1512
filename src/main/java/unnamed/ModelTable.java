package unnamed;

/**
 * Decoded interface components by group, then file; GameLoader sizes it and
 * SlotRegistry.ensureLoaded fills a group on first use.
 */
public class ModelTable {
	/**
	 * Indexed as components[group][file].
	 */
	static ScriptState[][] components;
}
