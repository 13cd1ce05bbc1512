package unnamed;

/**
 * The zone the zone updates in hand are for: its scene x (a multiple of 8), set by the zone batch
 * packet (ServerPackets); WidgetHelper.baseY holds its scene y.
 */
public class RegionOrigin {

	/**
	 * Zone-local x offsets 0-7 are added to this to reach a scene tile.
	 */
	static int baseX;
}
