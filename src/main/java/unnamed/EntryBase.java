package unnamed;

/**
 * An entry of a name-keyed list: its name and, when known, its previous name.
 */
public class EntryBase implements Comparable {

	NameHolder key;
	NameHolder backupKey;

	final void setKeys(NameHolder key, NameHolder backupKey, int dummy) {
		this.key = key;
		this.backupKey = backupKey;
	}

	public NameHolder getName(int dummy) {
		return this.key;
	}

	public String getDisplayName(byte dummy) {
		// An entry with no name shows as "".
		return this.key == null ? "" : this.key.getName((short) 0);
	}

	/**
	 * The previous name, or "" when there is none.
	 */
	public String getTitle(int dummy) {
		return this.backupKey == null ? "" : this.backupKey.getName((short) 0);
	}

	/**
	 * This entry's key must not be null, and only the current names are compared.
	 */
	int compareWith(EntryBase other, int dummy) {
		return this.key.compareWith(other.key, (byte) 0);
	}

	@Override
	public int compareTo(Object other) {
		return this.compareWith((EntryBase) other, 0);
	}
}
