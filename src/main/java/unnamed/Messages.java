package unnamed;

/**
 * The chat message log: each type has its own channel of recent messages (NameStateList), and
 * every message is also kept by id.
 */
public class Messages {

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
