/*
 * Pairs a plane and tile position with a ScriptState and carries several static client helpers.
 * resolveTargetInfo fills a LocInfo in place from the scene tag in the chosen slot.
 * drawPlayerOptions turns a player's definition into menu entries through MapRegion2.showMessage,
 * colouring the name by combat level and picking an opcode for each action. resetCaches zeroes the
 * timing history, and resetDragState drops the destination once the player's tile matches it.
 */
package unnamed;

public class PlayerLocation extends Node {

	public int plane;

	public int x;

	public int y;
	public ScriptState frame;

	protected static final void resetCaches(int dummy) {
		Frames.scheduler.reset(-1619845116);
		for (int index = 0; index < 32; index++) {
			GameApplet.frameTimes[index] = 0L;
		}
		for (int index = 0; index < 32; index++) {
			GameApplet.tickTimes[index] = 0L;
		}
		TickCounter.count = 0;
	}

	public PlayerLocation(int level, int tileX, int tileY, ScriptState widget) {
		plane = level;
		x = tileX;
		y = tileY;
		frame = widget;
	}

	/**
	 * Leaves objectId at -1 and type and orientation at 0 when the kind is outside 0-3 or the slot
	 * holds no tag (0).
	 */
	static final void resolveTargetInfo(LocInfo info, int dummy) {
		long tag = 0L;
		int objectId = -1;
		int objectType = 0;
		int orientation = 0;
		// the kind selects which scene slot holds the object's tag
		if (info.kind == 0) {
			tag = ChunkSection.viewBounds.getWallTag(info.plane, info.x, info.y);
		}
		if (1 == info.kind) {
			tag = ChunkSection.viewBounds.getWallDecorationTag(info.plane, info.x, info.y);
		}
		if (info.kind == 2) {
			tag = ChunkSection.viewBounds.getObjectTag(info.plane, info.x, info.y);
		}
		if (info.kind == 3) {
			tag = ChunkSection.viewBounds.getGroundDecorationTag(info.plane, info.x, info.y);
		}
		if (0L != tag) {
			int config = ChunkSection.viewBounds.getObjectConfig(info.plane, info.x, info.y, tag);
			objectId = RegionLoadTask.unpackChunkX(tag);
			// The type is the low 5 bits of config and the orientation is bits 6-7. Config 74
			// (0b1001010) gives type 10 and orientation 1.
			objectType = config & 0x1f;
			orientation = config >> 6 & 0x3;
		}
		info.objectId = objectId;
		info.objectType = objectType;
		info.orientation = orientation;
	}

	static void resetDragState(int dummy) {
		// The shift divides the scene coordinates by 128 before comparing with the destination;
		// only destinationX is zeroed when both match.
		if (RequestHeaders.sharedList.sceneX >> 7 == client.destinationX
				&& RequestHeaders.sharedList.sceneY >> 7 == client.destinationY)
			client.destinationX = 0;
	}

	static final void drawPlayerOptions(Player player, int x, int y,
			int widgetWidth, int dummy) {
		ActorDefinition actorType = player.definition;
		// No entries are added once 400 are present.
		if (client.menuOptionCount >= 400)
			return;
		if (actorType.transforms != null)
			actorType = actorType.transform(-1447312355);
		if (null == actorType)
			return;
		if (!actorType.isInteractable)
			return;
		// A follower is offered only when x matches client.followerIndex.
		if (actorType.isFollower && client.followerIndex != x)
			return;
		String name = player.getDisplayName(2101442521);
		// A level is shown only when the definition's combat level is nonzero and levelOverride is
		// not 0. A levelOverride of -1 falls back to the definition's level.
		if (actorType.combatLevel != 0 && 0 != player.levelOverride) {
			int level = (-1 != player.levelOverride
				? player.levelOverride * 1962901189 * -1605021683
				: actorType.combatLevel * 176795205 * 1652634765);
			String baseName = name;
			int levelDifference = RequestHeaders.sharedList.combatLevel - level;
			String levelColor;
			// The colour is stepped by the player's level minus the target's. For example, 50
			// against 57 gives -7, which is below -6 but not below -9, so 16723968 is used; a
			// difference of 0 takes the final value.
			if (levelDifference < -9)
				levelColor = TextAttribute.colorTag(16711680, 1768978340);
			else if (levelDifference < -6)
				levelColor = TextAttribute.colorTag(16723968, 1768978340);
			else if (levelDifference < -3)
				levelColor = TextAttribute.colorTag(16740352, 1768978340);
			else if (levelDifference < 0)
				levelColor = TextAttribute.colorTag(16756736, 1768978340);
			else if (levelDifference > 9)
				levelColor = TextAttribute.colorTag(65280, 1768978340);
			else if (levelDifference > 6)
				levelColor = TextAttribute.colorTag(4259584, 1768978340);
			else if (levelDifference > 3)
				levelColor = TextAttribute.colorTag(8453888, 1768978340);
			else if (levelDifference > 0)
				levelColor = TextAttribute.colorTag(12648192, 1768978340);
			else
				levelColor = TextAttribute.colorTag(16776960, 1768978340);
			name = (baseName + levelColor + " " + Strings.levelPrefix + Strings.level + level + Strings.levelSuffix);
		}
		// A low-priority follower gets Examine first, before all other entries, and the Examine at
		// the end is then skipped.
		if (actorType.isFollower && client.followerOpsLowPriority)
			MapRegion2.showMessage(Strings.examine,
					(TextAttribute.colorTag(16776960, 1768978340) + name), 1003,
					x, y, widgetWidth, (short) -24452);
		if (client.itemSelectionState == 1)
			MapRegion2.showMessage(Strings.use,
					(client.selectedItemName + " " + DownloadManager.arrowSeparator + " "
							+ TextAttribute.colorTag(16776960, 1768978340) + name), 7, x, y,
					widgetWidth, (short) -31291);
		else if (client.isSpellSelected) {
			// Spell targeting adds an entry only when bit 2 of ogCount is set.
			if (2 == (TextAttribute.ogCount & 0x2))
				MapRegion2.showMessage(client.selectedSpellActionName,
						(client.selectedSpellName + " " + DownloadManager.arrowSeparator + " "
								+ TextAttribute.colorTag(16776960, 1768978340) + name),
						8, x, y, widgetWidth, (short) -6230);
		} else {
			// A low-priority follower's non-attack actions are shifted by 2000, so action 2
			// becomes opcode 2011 instead of 11.
			int priorityOffset = actorType.isFollower && client.followerOpsLowPriority ? 2000 : 0;
			String[] actions = actorType.actions;
			if (actions != null) {
				// Indices run from 4 down to 0, so the highest action is added first. The opcode
				// is 9 plus the index plus the offset.
				for (int index = 4; index >= 0; index--) {
					if (player.hasFlag(index, 2024396637)
						&& null != actions[index]
						&& !actions[index].equalsIgnoreCase(Strings.attack)) {
						int opcode = 0;
						if (index == 0)
							opcode = priorityOffset + 9;
						if (index == 1)
							opcode = priorityOffset + 10;
						if (index == 2)
							opcode = priorityOffset + 11;
						if (index == 3)
							opcode = priorityOffset + 12;
						if (index == 4)
							opcode = priorityOffset + 13;
						MapRegion2.showMessage(actions[index],
								(TextAttribute.colorTag(16776960, 1768978340) + name),
								opcode, x, y, widgetWidth,
								(short) -16362);
					}
				}
			}
			// Attack actions get their own pass so that client.npcAttackOption can drop them or
			// shift them by 2000.
			if (null != actions) {
				for (int index = 4; index >= 0; index--) {
					if (player.hasFlag(index, 2095448311)
						&& (actions[index] != null
							&& actions[index].equalsIgnoreCase(Strings.attack))) {
						int offset = 0;
						if (AttackOption.hidden != client.npcAttackOption) {
							// The 2000 offset always applies under alwaysRightClick; under
							// byCombatLevel it applies only when the target's combat level exceeds
							// the player's.
							if (AttackOption.alwaysRightClick == client.npcAttackOption
								|| client.npcAttackOption == AttackOption.byCombatLevel
								&& actorType.combatLevel > RequestHeaders.sharedList.combatLevel)
								offset = 2000;
							int opcode = 0;
							if (index == 0)
								opcode = offset + 9;
							if (index == 1)
								opcode = offset + 10;
							if (index == 2)
								opcode = offset + 11;
							if (index == 3)
								opcode = offset + 12;
							if (index == 4)
								opcode = offset + 13;
							MapRegion2.showMessage(actions[index],
								(TextAttribute.colorTag(16776960, 1768978340) + name),
								    opcode, x, y, widgetWidth, (short) -5966);
						}
					}
				}
			}
			// This call sits inside the else, so in item or spell selection only a low-priority
			// follower gets Examine, from the earlier call.
			if (!actorType.isFollower || !client.followerOpsLowPriority)
				MapRegion2.showMessage(Strings.examine,
						(TextAttribute.colorTag(16776960, 1768978340) + name), 1003,
						x, y, widgetWidth, (short) -29032);
		}
	}
}
