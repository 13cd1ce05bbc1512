/*
 * Sorts Countdown entries by target when both timers equal the current world id, ascending or
 * descending as configured. Otherwise it falls back to the default comparison. Also loads item
 * definitions from config group 8 through their cache.
 */
package unnamed;

public class ObjectDefinitionComparator extends AbstractComparator {

	final boolean ascending;
	static int sortCounter;
	static int sortPass;

	/**
	 * Checks the cache first. A missing file still yields an empty definition, which is cached so
	 * later calls for that id skip the archive read.
	 */
	public static ItemDefinition2 loadDefinition(int id, byte b) {
		ItemDefinition2 definition = (ItemDefinition2) ItemDefinition2.cache.get(id);
		if (null != definition) {
			return definition;
		}
		byte[] data = Archives.configs.getFileDataAt(8, id, (byte) 1);
		definition = new ItemDefinition2();
		if (null != data) {
			definition.decode(new PacketBuffer(data), -2126248770);
		}
		ItemDefinition2.cache.put(definition, id);
		return definition;
	}

	/**
	 * A pair where only one entry is on the current world goes to compareDefault, like a pair
	 * where neither is.
	 */
	int compareEntries(Countdown key, Countdown compare, int dummy) {
		return (client.worldId == key.timer && client.worldId == compare.timer)
				? (ascending ? key.target - compare.target
						: compare.target - key.target)
				: this.compareDefault(key, compare, 31029393);
	}

	@Override
	public int compare(Object first, Object second) {
		return this.compareEntries((Countdown) first, (Countdown) second, 1557178098);
	}

	public ObjectDefinitionComparator(boolean ascending) {
		this.ascending = ascending;
	}
}
