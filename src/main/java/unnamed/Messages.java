package unnamed;

/**
 * The zone update kinds, and the chat message log: each type has its own channel of recent
 * messages (NameStateList), and every message is also kept by id.
 */
public class Messages {
	// The kinds of zone update that SampleResampler.handleServerPacket applies, by id.
	static final Messages LOC_ANIMATE = new Messages(0);
	static final Messages GROUND_ITEM_ADD = new Messages(1);
	static final Messages TEMP_ITEM_ADD = new Messages(2);
	static final Messages GROUND_ITEM_REMOVE = new Messages(3);
	static final Messages LOC_CHANGE_A = new Messages(4);
	static final Messages LOC_CHANGE_B = new Messages(5);
	static final Messages GROUND_ITEM_CHANGE = new Messages(6);
	static final Messages GROUND_ITEM_UPDATE = new Messages(7);
	static final Messages PLAYER_MODEL = new Messages(8);
	static final Messages GROUND_ITEM_SET = new Messages(9);
	static final Messages PROJECTILE_ADD = new Messages(10);
	static final Messages PROJECTILE_ADD_B = new Messages(11);
	static final Messages SPOT_ANIM_ADD = new Messages(12);
	// The same kinds indexed by id, as the zone batch packet (ServerPackets) names them.
	static final Messages[] KINDS = {LOC_ANIMATE, GROUND_ITEM_ADD, TEMP_ITEM_ADD, GROUND_ITEM_REMOVE, LOC_CHANGE_A, LOC_CHANGE_B, GROUND_ITEM_CHANGE,
			GROUND_ITEM_UPDATE, PLAYER_MODEL, GROUND_ITEM_SET, PROJECTILE_ADD, PROJECTILE_ADD_B, SPOT_ANIM_ADD};

	/**
	 * id equals the kind's index in KINDS; a new kind must keep the two in step.
	 */
	final int id;

	Messages(int id) {
		this.id = id;
	}

	/**
	 * A type's channel is made on its first message. add may hand back the channel's oldest
	 * message reused, already unlinked there, so it is filed again here under its id and put first
	 * in CurveEvaluator.lock.
	 */
	static void addMessage(int type, String sender, String text, int dummy) {
		NameStateList channel = (NameStateList) CurveEvaluator.cacheMap.get(type);
		if (channel == null) {
			channel = new NameStateList();
			CurveEvaluator.cacheMap.put(type, channel);
		}
		PlayerNameState message = channel.add(type, sender, null, text);
		CurveEvaluator.cache.insert(message, (long) message.id);
		CurveEvaluator.lock.addFirst(message);
		client.chatCycle = client.cycle;
	}
}
