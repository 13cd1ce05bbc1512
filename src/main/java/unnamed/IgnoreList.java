package unnamed;

/**
 * The ignore list, up to 400 names.
 */
public class IgnoreList extends ComponentBase {

	IgnoreList() {
		// Capacity of 400 entries, passed to ComponentBase.
		super(400);
	}

	@Override
	EntryBase newElement(int dummy) {
		// Every entry of this list is a FriendInfo.
		return new FriendInfo();
	}

	@Override
	EntryBase[] newArray(int length, int dummy) {
		return new FriendInfo[length];
	}
}
