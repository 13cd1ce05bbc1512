package unnamed;

/**
 * Model override sent in an NPC update: replacement model ids and recolour/retexture values
 * matched to the definition's own lists. The id keys cached models built from it.
 */
public class Sequence {

	final long id;
	final int[] modelIds;
	final short[] recolors;
	final short[] retextures;

	Sequence(long id, int[] modelIds, short[] recolors, short[] retextures) {
		// The arrays are kept as passed, not copied; later changes to them show through here.
		this.id = id;
		this.modelIds = modelIds;
		this.recolors = recolors;
		this.retextures = retextures;
	}
}
