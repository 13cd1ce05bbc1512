package unnamed;

/**
 * Per-slot recolour and retexture values applied over an item's own in the appearance model.
 */
public class SlotOverride {

	/**
	 * Neither array is created here; both stay null until assigned.
	 */
	short[] colors;
	short[] textures;
}
