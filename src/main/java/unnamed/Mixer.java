package unnamed;

public class Mixer {

	/**
	 * Before a mix pass every stream under root is marked inactive and its group load cleared;
	 * SoundSystem.mixSamples then activates the streams that fit in the budget.
	 */
	static void prepare(AudioSource root, int unused) {
		root.enabled = false;
		if (root.output != null) {
			root.output.slot = 0;
		}
		// Recurses, so every stream in the tree under root is reset, not just its direct children.
		for (AudioSource child = root.firstChild(); child != null; child = root.nextChild()) {
			prepare(child, unused);
		}
	}
}
