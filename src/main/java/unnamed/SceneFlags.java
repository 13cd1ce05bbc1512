package unnamed;

/**
 * Occlusion flags of the loaded map area, set where walls block the view.
 */
public class SceneFlags {

	/**
	 * 105 per side covers tiles 0..104, one past the 104-tile scene.
	 */
	static int[][][] occlusion = new int[4][105][105];
}
