/*
 * An audio source that holds a list of sample buffers, which mix and skip advance together,
 * removing each buffer that stops playing during the pass. firstChild copies the list so that the
 * child walk is not disturbed by add, stop or those removals. Every method but available locks on
 * the sink.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Mixes every added buffer until it has played out, then drops it.
 */
public class OutputSink extends AudioSource {
	final ArrayList<SampleBuffer> buffers = new ArrayList<>();
	Iterator<SampleBuffer> cursor;

	final synchronized void add(SampleBuffer buffer) {
		this.buffers.add(buffer);
	}

	// Drops every buffer, which silences them at once.
	final synchronized void stop(int unused) {
		this.buffers.clear();
	}

	@Override
	protected synchronized AudioSource firstChild() {
		// A copy keeps this iterator valid even if mix, skip, add or stop change the buffer list
		// before the walk ends.
		this.cursor = new ArrayList<>(this.buffers).iterator();
		return this.nextChild();
	}

	@Override
	protected synchronized AudioSource nextChild() {
		return this.cursor != null && this.cursor.hasNext() ? this.cursor.next() : null;
	}

	@Override
	protected synchronized void mix(int[] samples, int offset, int length) {
		for (Iterator<SampleBuffer> it = this.buffers.iterator(); it.hasNext(); ) {
			SampleBuffer buffer = it.next();
			buffer.mixSamples(samples, offset, length);
			if (!buffer.isPlaying()) {
				it.remove();
			}
		}
	}

	@Override
	protected synchronized void skip(int length) {
		for (Iterator<SampleBuffer> it = this.buffers.iterator(); it.hasNext(); ) {
			SampleBuffer buffer = it.next();
			buffer.skip(length);
			if (!buffer.isPlaying()) {
				it.remove();
			}
		}
	}

	@Override
	protected int available() {
		return 0;
	}
}
