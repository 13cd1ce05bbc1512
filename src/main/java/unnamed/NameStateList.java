package unnamed;

/**
 * The messages of one chat channel, newest first, up to 100; the oldest is reused for a new one.
 */
public class NameStateList {

	final PlayerNameState[] messages = new PlayerNameState[100];
	int count;

	PlayerNameState add(int type, String sender, String prefix, String text) {
		// Taken before the shift overwrites slot 99; in a full list this is the oldest message,
		// which is reused.
		PlayerNameState message = this.messages[99];
		for (int i = this.count; i > 0; --i) {
			// With 100 messages, the shift would write past the array's end.
			if (i != 100) {
				this.messages[i] = this.messages[i - 1];
			}
		}
		if (message == null) {
			message = new PlayerNameState(type, sender, prefix, text);
		} else {
			// A reused message is taken out of both lists it sat in before it is set up again.
			message.unlink();
			message.unlinkSecondary();
			message.init(type, sender, prefix, text, 0);
		}
		this.messages[0] = message;
		if (this.count < 100) {
			++this.count;
		}
		return message;
	}

	PlayerNameState get(int index, int dummy) {
		return index >= 0 && index < this.count ? this.messages[index] : null;
	}

	int size(byte dummy) {
		return this.count;
	}
}
