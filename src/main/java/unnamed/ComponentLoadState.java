package unnamed;

/**
 * Which interface groups SlotRegistry.ensureLoaded has decoded; GameLoader sizes it by the group
 * count of the interface archive.
 */
public class ComponentLoadState {
	/**
	 * Null until GameLoader sizes it; one flag per interface group.
	 */
	static boolean[] loaded;
}
