package unnamed;

/**
 * The NPC whose look a widget model of kind 6 shows.
 */
public class NpcReference {
	/**
	 * Id of the NPC whose look the widget model shows.
	 */
	int npcId;
}
