package unnamed;

/**
 * When the attack option of an NPC or player goes into the menu.
 */
public enum AttackOption {
	/**
	 * Three modes: by combat level, always right-click, or never shown.
	 */
	byCombatLevel, alwaysRightClick, hidden
}
