package unnamed;

/**
 * An ignore-list entry. minHeight is the lowest terrain height seen under the minimap
 * destination.
 */
public class FriendInfo extends Countdown {

	static int minHeight;
}
