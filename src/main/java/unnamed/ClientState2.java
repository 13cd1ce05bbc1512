package unnamed;

/**
 * The player's friends and ignore lists, and the tag decoding of the picked scene objects.
 */
public class ClientState2 {

	static final FriendSystem playerState = new FriendSystem(Locale.PLAYER_NAME);

	/**
	 * The tile y packed in bits 7-13 of the tag of picked object slot.
	 */
	static int lookupPlane(int slot, byte dummy) {
		return (int) (Camera.tags[slot] >>> 7 & 127L);
	}
}
