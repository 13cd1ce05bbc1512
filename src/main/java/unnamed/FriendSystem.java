package unnamed;

/**
 * The player's friends list (model) and ignore list (stateJ). listStatus is 0 until the server
 * has sent the friends list, 1 while it loads and 2 once it is loaded.
 */
public class FriendSystem {

	final Network mode;
	final ResourceWidths model;
	final IgnoreList stateJ;
	int listStatus;

	FriendSystem(Network mode) {
		this.mode = mode;
		this.model = new ResourceWidths(mode);
		this.stateJ = new IgnoreList();
	}

	final boolean isReady(short dummy) {
		return this.listStatus == 2;
	}

	/**
	 * Whether the name is a friend, and with requireOnline also logged in.
	 */
	final boolean hasEntry(NameHolder name, boolean requireOnline, int dummy) {
		return this.model.isFlagged(name, requireOnline, 0);
	}

	final boolean containsName(NameHolder name, byte dummy) {
		return this.stateJ.contains(name, (short) 0);
	}

	final void addFriend(String name, int dummy) {
		this.add(this.model, name);
	}

	final void addIgnore(String name, int dummy) {
		this.add(this.stateJ, name);
	}

	final void removeFriend(String name, int dummy) {
		this.remove(this.model, name);
	}

	final void removeIgnore(String name, int dummy) {
		this.remove(this.stateJ, name);
	}

	/**
	 * A name already on either list, or one that does not normalise to a key, is not added; nor is
	 * any name once the list is full.
	 */
	void add(ComponentBase list, String name) {
		// Duplicates are decided by the name's normalised key, not its raw text.
		NameHolder holder = new NameHolder(name, this.mode);
		// Being on either list blocks the add, so a name is never a friend and ignored at once.
		if (holder.isValid((byte) 0) && !list.isFull(0)
				&& !this.model.contains(holder, (short) 0) && !this.stateJ.contains(holder, (short) 0)) {
			list.createEntry(holder, (byte) 0);
			// Made in the cycle's script step, after the transmit hooks were stamped with this cycle:
			// marked for the next one, so that their friends hooks see it.
			client.friendsCycle = client.cycle + 1;
			this.sendChange(list, ItemSlotType.slot45, ItemSlotType.slot52, name);
		}
	}

	void remove(ComponentBase list, String name) {
		// Nothing is sent when the name was not on the list.
		if (list.remove(new NameHolder(name, this.mode), 0)) {
			client.friendsCycle = client.cycle + 1;
			this.sendChange(list, ItemSlotType.slot46, ItemSlotType.slot53, name);
		}
	}

	/**
	 * Sends the name, shaped as NameRequestSender sends it, in the friends or ignore kind by the
	 * list it changed; the friends chat asks again whether its members are on that list.
	 * Kinds: 45 add friend, 46 remove friend, 52 add ignore, 53 remove ignore (-1).
	 */
	void sendChange(ComponentBase list, ItemSlotType friendKind, ItemSlotType ignoreKind, String name) {
		// The list that changed picks the kind: friendKind for model, ignoreKind for stateJ.
		Packet packet = Renderable.newPacket(list == this.model ? friendKind : ignoreKind, client.packetWriter.cipher, 0);
		// The length byte comes first, then the string.
		packet.buffer.writeByte(DownloadManager.cstringLength(name, (byte) 2), (short) 0);
		packet.buffer.writeCString(name, (byte) 0);
		client.packetWriter.send(packet, (byte) 35);
		// A friends change updates the sink's entries, while an ignore change refreshes them.
		if (ValueType.sink != null && list == this.model) {
			ValueType.sink.updateEntries(0);
		} else if (ValueType.sink != null) {
			ValueType.sink.refreshEntries(0);
		}
	}
}
