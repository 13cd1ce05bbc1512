package unnamed;

/**
 * Varbits: bit ranges of player variables, defined in config group 14 (WorldSelector holds one).
 */
public class Varbits {

	static WorldSelector get(int id, byte dummy) {
		WorldSelector varbit = (WorldSelector) WorldSelector.worldCache.get(id);
		if (null == varbit) {
			varbit = new WorldSelector();
			byte[] data = Archives.configs.getFileDataAt(14, id, (byte) 1);
			if (null != data) {
				varbit.readLoop(new PacketBuffer(data), 0);
			}
			// Cached even when group 14 has no file, so a missing id gives a blank varbit that is
			// read only once.
			WorldSelector.worldCache.put(varbit, id);
		}
		return varbit;
	}

	/**
	 * The varbit's bits, shifted down, out of its player variable.
	 */
	static int getValue(int id, int dummy) {
		WorldSelector varbit = get(id, (byte) 0);
		// Shifts down by the low bit in worldFlags, then masks by the span up to worldLocation.
		return IntTables.indices[varbit.worldPort] >> varbit.worldFlags
				& WorldSelector.bitMasks[varbit.worldLocation - varbit.worldFlags];
	}
}
