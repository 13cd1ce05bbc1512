package unnamed;

/**
 * An NPC's head-icon slots (sprite group and index per slot), copied from its definition and then
 * changed by NPC updates.
 */
public class AppearanceOverride {

	int[] groups;
	short[] indices;

	/**
	 * The arrays are cloned, so slot changes here leave the definition's arrays untouched.
	 */
	AppearanceOverride(ActorDefinition definition) {
		this.groups = definition.getColors(0).clone();
		this.indices = definition.getTextures((byte) 0).clone();
	}

	/**
	 * Takes the given arrays as they are, without copying them.
	 */
	void setAll(int[] groups, short[] indices, byte dummy) {
		this.groups = groups;
		this.indices = indices;
	}

	void setEntry(int slot, int group, short index, short dummy) {
		this.groups[slot] = group;
		this.indices[slot] = index;
	}

	int[] getColors(int dummy) {
		return this.groups;
	}

	short[] getTextures(byte dummy) {
		return this.indices;
	}
}
