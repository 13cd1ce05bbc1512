package unnamed;

/**
 * The ignore list, up to 400 names.
 */
public class IgnoreList extends ComponentBase {

	final Network mode;

	IgnoreList(Network mode) {
		super(400);
		this.mode = mode;
	}

	@Override
	EntryBase newElement(int dummy) {
		return new FriendInfo();
	}

	@Override
	EntryBase[] newArray(int length, int dummy) {
		return new FriendInfo[length];
	}
}
