package unnamed;

public class EntityMenu {

	/**
	 * Right-click entries for a player: Use with the selected item (opcode 14), or the selected
	 * spell (opcode 15) when it may target players, the bit worth 8 of TextAttribute.ogCount.
	 * Locations take 1 and 2 with bit 4, NPCs 7 and 8 with bit 2 and ground items 16 and 17 with
	 * bit 1, so players sit between NPCs and ground items. The name carries the combat level,
	 * coloured as for NPCs.
	 */
	static final void addOptions(Entity player, int index, int x, int y, int dummy) {
		// The menu holds at most 400 entries, and a player without a definition has no name to
		// show, so neither adds an entry.
		if (client.menuOptionCount >= 400 || null == player || null == player.definition) {
			return;
		}
		// The colour steps every three levels of difference between RequestHeaders.sharedList's
		// combat level and this player's.
		int difference = RequestHeaders.sharedList.combatLevel - player.combatLevel;
		int color;
		if (difference < 0) {
			int[] below = { 16711680, 16723968, 16740352, 16756736 };
			// A difference of -1 to -3 gives below[3], -4 to -6 gives below[2], and -10 or lower
			// is clamped to below[0].
			color = below[Math.max(0, Math.min(3, 3 + (difference + 1) / 3))];
		} else if (difference > 0) {
			int[] above = { 12648192, 8453888, 4259584, 65280 };
			// A difference of 1 to 3 gives above[0], 4 to 6 gives above[1], and 10 or more is
			// clamped to above[3].
			color = above[Math.min(3, (difference - 1) / 3)];
		} else {
			color = 16776960;
		}
		String name = player.definition.getName((short) 0) + TextAttribute.colorTag(color, 1768978340) + " "
				+ Strings.levelPrefix + Strings.level + player.combatLevel + Strings.levelSuffix;
		if (1 == client.itemSelectionState) {
			MapRegion2.showMessage(Strings.use, client.selectedItemName + " " + DownloadManager.arrowSeparator + " "
					+ TextAttribute.colorTag(16777215, 1768978340) + name, 14, index, x, y, (short) 0);
		} else if (client.isSpellSelected && 8 == (TextAttribute.ogCount & 8)) {
			MapRegion2.showMessage(client.selectedSpellActionName, client.selectedSpellName + " "
					+ DownloadManager.arrowSeparator + " " + TextAttribute.colorTag(16777215, 1768978340) + name, 15, index,
					x, y, (short) 0);
		}
	}
}
