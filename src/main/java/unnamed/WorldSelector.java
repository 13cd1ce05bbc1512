/*
 * Holds world records decoded from an opcode stream, each with a port, flags and a location,
 * together with static helpers. The helpers are a table of low-bit masks, a pass over the active
 * player list, and applyWorldInfo. applyWorldInfo copies a chosen world's mode, flags, address and
 * id, plus ports derived from the id, into client-wide state. It reloads or changes the world only
 * when the mode or flags differ from the current ones.
 */
package unnamed;

public class WorldSelector extends Definition
{
	static LruCache worldCache = new LruCache(64);

	/**
	 * bitMasks[i] has the low i+1 bits set: [0] is 1, [1] is 3 and [30] is Integer.MAX_VALUE. [31]
	 * is -1, because flag overflows to 0 before the last subtraction.
	 */
	static final int[] bitMasks;

	static short[] shortBuffer;

	static boolean flagSet;

	public int worldPort;

	public int worldFlags;

	public int worldLocation;

	static
	{
		int flag = 2;
		bitMasks = new int[32];
		for (int i = 0; i < 32; ++i)
		{
			bitMasks[i] = flag - 1;
			flag += flag;
		}
	}

	static final void refreshPlayers(byte unused)
	{
		// Visits the first playerCount entries of playerIndices and skips slots with no player.
		for (int i = 0; i < client.playerCount; ++i)
		{
			int index = client.playerIndices[i];
			Player player = client.players[index];
			if (null != player)
			{
				SoundSystem.moveActor(player, player.definition.size, 163232913);
			}
		}
	}

	void readLoop(PacketBuffer buffer, int unused)
	{
		while (true)
		{
			int value = buffer.readUnsignedByte(953878016);
			if (value == 0)
			{
				return;
			}

			this.readWorldField(buffer, value, (byte) 8);
		}
	}

	void readWorldField(PacketBuffer buffer, int value, byte unused)
	{
		// Only opcode 1 has a payload: a short port, then a byte of flags and a byte of location.
		// Any other nonzero opcode reads nothing.
		if (value == 1)
		{
			this.worldPort = buffer.readUnsignedShort(941589211);
			this.worldFlags = buffer.readUnsignedByte(953878016);
			this.worldLocation = buffer.readUnsignedByte(953878016);
		}
	}

	static void applyWorldInfo(ErrorReporter info, byte unused)
	{
		if (info.getMode(1502767212) != client.currentMode)
		{
			client.currentMode = info.getMode(1502767212);
			WorldLoader.loadWorld(info.getMode(1502767212), 1157186816);
		}

		// This comparison must come before client.worldFlags is overwritten below; otherwise a
		// flag change would never be seen.
		if (info.flags != client.worldFlags)
		{
			SceneManager.changeWorld(Loader.settings, info.flags, (byte) 51);
		}

		ServerState.worldAddress = info.address;
		client.worldId = info.id;
		client.worldFlags = info.flags;
		// Connection mode 0 uses fixed ports. Any other mode offsets by the world id, so id 12
		// gives 40012 here and 50012 for securePort.
		Network.gamePort = client.connectionMode == 0 ? 43594 : 40000 + info.id;
		Ports.securePort = 0 == client.connectionMode ? 443 : 50000 + info.id;
		PortHolder.currentPort = Network.gamePort;
	}

	WorldSelector()
	{
	}
}
