package unnamed;

import java.util.ArrayList;

/**
 * A clan channel: its name, two settings bytes and its members (SortEntry), in join order.
 */
public class ClanChannel {

	String name;
	byte mode;
	byte level;
	final ArrayList entries = new ArrayList();
	/**
	 * Cached sort order; set to null whenever members change so that sortedIndices rebuilds it.
	 */
	int[] sortedIndex;

	int memberCount(int dummy) {
		return this.entries.size();
	}

	void addEntry(SortEntry entry, int dummy) {
		this.entries.add(entry);
		this.sortedIndex = null;
	}

	/**
	 * Removes the member at index.
	 */
	void writeRefIndex(int index, int dummy) {
		// Later members move down one index.
		this.entries.remove(index);
		this.sortedIndex = null;
	}

	/**
	 * The index of the first member with that name, or -1.
	 */
	int indexOf(String memberName, int dummy) {
		for (int i = 0; i < this.entries.size(); ++i) {
			if (((SortEntry) this.entries.get(i)).text.getName((short) 0).equalsIgnoreCase(memberName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Member indexes in order of their lower-cased names, kept until the members change.
	 */
	int[] sortedIndices(int dummy) {
		if (this.sortedIndex == null) {
			String[] lowered = new String[this.entries.size()];
			this.sortedIndex = new int[lowered.length];
			for (int i = 0; i < lowered.length; ++i) {
				lowered[i] = ((SortEntry) this.entries.get(i)).text.getName((short) 0).toLowerCase();
				this.sortedIndex[i] = i;
			}
			// Names and indexes are sorted together; an empty channel passes -1 as the last index.
			StringUtil.sortStringsWithInts(lowered, this.sortedIndex, 0, lowered.length - 1, 0);
		}
		return this.sortedIndex;
	}
}
