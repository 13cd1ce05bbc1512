package unnamed;

/**
 * One entry of the world list (ConfigParser.widgetDefs): world id, address, population (-1 when
 * offline), location (flag sprite), activity text and flag bits. The statics hold the list size,
 * the iteration cursor (ObjectSpawn.nextSpawn) and the four sort columns with their orders,
 * primary first (NodeIterator2.removeSlot).
 */
public class ErrorReporter {

	/**
	 * These are bits of flags, and a world can have several at once.
	 */
	static final int MEMBERS = 1;
	static final int PVP = 2;
	static final int HIGH_RISK = 4;
	static final int DEADMAN = 8;
	static final int SEASONAL = 16;
	static final int SKILL_TOTAL = 32;
	static final int BETA = 64;
	static final int BOUNTY = 128;

	static int count = 0;
	static int cursor = 0;
	// Columns 0 to 3: world, players, location, type.
	static int[] slotIds = new int[] { 0, 1, 2, 3 };
	static int[] slotValues = new int[] { 0, 0, 0, 0 };
	static CacheArchive spritesArchive;

	int id;
	int flags;
	int mode;
	String address;
	int population;
	int location;
	String activity;

	ErrorReporter() {
	}

	int getMode(int dummy) {
		return this.mode;
	}

	boolean isMembers(int dummy) {
		return (this.flags & MEMBERS) != 0;
	}

	boolean isPvp(int dummy) {
		return (this.flags & PVP) != 0;
	}

	boolean isHighRisk(int dummy) {
		return (this.flags & HIGH_RISK) != 0;
	}

	boolean isDeadman(int dummy) {
		return (this.flags & DEADMAN) != 0;
	}

	boolean isSeasonal(int dummy) {
		return (this.flags & SEASONAL) != 0;
	}

	boolean isSkillTotal(int dummy) {
		return (this.flags & SKILL_TOTAL) != 0;
	}

	boolean isBeta(int dummy) {
		return (this.flags & BETA) != 0;
	}

	boolean isBountyWorld(int dummy) {
		return (this.flags & BOUNTY) != 0;
	}

	/**
	 * Queues a group for the update server under the key (archive << 16) + group. A key already
	 * queued or in flight is not asked for again.
	 */
	static void request(CacheGroupLoader loader, int archive, int group, int crc, byte padding, boolean urgent, int dummy) {
		// Archive 2, group 10 gives key 131082; groups must stay below 65536 or keys of
		// neighbouring archives collide.
		long key = (long) ((archive << 16) + group);
		// All four tables, urgent and normal, queued and in flight, are checked, so a group is
		// asked for only once.
		if (ServerState.urgentQueue.find(key) != null || ServerState.urgentRequests.find(key) != null
				|| ServerState.entries.find(key) != null || ServerState.normalRequests.find(key) != null) {
			return;
		}
		FileRequest request = new FileRequest();
		request.archive = loader;
		request.crc = crc;
		request.padding = padding;
		if (urgent) {
			ServerState.urgentQueue.insert(request, key);
			++ServerState.urgentQueued;
		} else {
			// A normal request sits in both the keyed table and normalQueue, while an urgent one
			// sits only in urgentQueue.
			ServerState.entries.insert(request, key);
			ServerState.normalQueue.addFirst(request);
			++ServerState.normalQueued;
		}
	}

	// No script op in 7100 to 7199 is handled here.
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, byte dummy) {
		return 2;
	}
}
