/*
 * Abstract node for audio sources that add samples into an int buffer; subclasses supply mixing,
 * skipping, the available count and child iteration, and a new source starts enabled.
 */
package unnamed;

public abstract class AudioSource extends Node {

	AbstractSlot output;

	int position;

	/**
	 * Volatile, so a change made on another thread is seen by the next mixSamples call.
	 */
	volatile boolean enabled;

	AudioSource next;

	int maxLevel() {
		return 255;
	}

	protected abstract AudioSource firstChild();

	protected abstract AudioSource nextChild();

	protected abstract void mix(int[] buffer, int offset, int length);

	protected abstract void skip(int length);

	protected abstract int available();

	protected AudioSource() {
		this.enabled = true;
	}

	// disabled sources only advance their position instead of mixing
	final void mixSamples(int[] buffer, int off, int len) {
		if (this.enabled) {
			this.mix(buffer, off, len);
		} else {
			this.skip(len);
		}

	}
}
