/*
 * Orders Countdown entries by target, ascending or descending, when both have a non-zero timer,
 * and falls back to compareDefault otherwise. Static helpers copy the scroll target into the
 * scroll position and send interface action packets.
 */
package unnamed;

public class ValueComparator extends AbstractComparator {
	final boolean ascending;
	static int sortCounter;

	int compareByValue(Countdown a, Countdown b, int dummy) {
		if (0 != a.timer && 0 != b.timer) {
			return ascending ? a.target - b.target : b.target - a.target;
		} else {
			return compareDefault(a, b, 511204151);
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		return this.compareByValue((Countdown) o1, (Countdown) o2,
				-743510609);
	}

	public ValueComparator(boolean ascending) {
		this.ascending = ascending;
	}

	static final void updateScrollPos(int dummy) {
		client.scrollPosition = client.scrollTarget;
	}

	/**
	 * Does nothing for a widget with no entry list or for an index outside it. The leading size
	 * byte counts 4 fixed bytes (the widget id byte, the index short and the flag byte) plus the
	 * length of the entry name's C string.
	 */
	static final void sendInterfaceAction(int widgetId, int index, boolean flag, int dummy) {
		if (client.entryLists[widgetId] == null) {
			;
		} else if (index < 0 || index >= client.entryLists[widgetId].memberCount(1907278732)) {
			;
		} else {
			SortEntry entry = (SortEntry) client.entryLists[widgetId].entries.get(index);
			Packet packet = Renderable.newPacket(ItemSlotType.slot24, client.packetWriter.cipher, -508425008);
			packet.buffer.writeByte(4 + DownloadManager.cstringLength(entry.text.getName((short) 25482), (byte) 2),
					(short) 13209);
			packet.buffer.writeByte(widgetId, (short) 1784);
			packet.buffer.writeShort(index, (byte) 80);
			packet.buffer.writeBoolean(flag, (byte) -24);
			packet.buffer.writeCString(entry.text.getName((short) 14394), (byte) 89);
			client.packetWriter.send(packet, (byte) 35);
		}
	}
}
