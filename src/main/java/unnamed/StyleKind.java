/*
 * Two StyleKind constants wrap the values 0 and 1. copyStyle copies an actor definition's size,
 * turn speed and movement animation ids onto a Player.
 */
package unnamed;

public class StyleKind {

	final int value;

	static final StyleKind PRIMARY = new StyleKind(0);
	static final StyleKind SECONDARY = new StyleKind(1);

	StyleKind(int value) {
		this.value = value;
	}

	/**
	 * state.definition must be non-null. The definition's idleSequence is written to
	 * lastSecondaryId.
	 */
	static void copyStyle(Player state, int dummy) {
		// Resets the size, turn speed and every movement animation to the definition's values.
		ActorDefinition def = state.definition;
		state.size = def.size;
		state.rotationSpeed = def.rotationSpeed;
		state.lastSecondaryId = def.idleSequence;
		state.turnLeftSequence = def.turnLeftSequence;
		state.turnRightSequence = def.turnRightSequence;
		state.walkAnimId = def.walkSequence;
		state.walkBackAnimId = def.walkBackSequence;
		state.walkLeftAnimId = def.walkLeftSequence;
		state.walkRightAnimId = def.walkRightSequence;
		state.runAnimId = def.runSequence;
		state.runBackAnimId = def.runBackSequence;
		state.runLeftAnimId = def.runLeftSequence;
		state.runRightAnimId = def.runRightSequence;
		state.crawlSequence = def.crawlSequence;
		state.crawlBackSequence = def.crawlBackSequence;
		state.crawlLeftSequence = def.crawlLeftSequence;
		state.crawlRightSequence = def.crawlRightSequence;
	}
}
