package unnamed;

/**
 * A spot animation played on a tile (zone update): it starts at triggerTick, steps through its
 * sequence's frames and is done after the last one.
 */
public class PendingEvent extends Renderable {

	final int mapId;
	final int x;
	final int y;
	final int level;
	final int triggerTick;
	final int spotAnimId;
	ObjectDefinition sequence;
	int frame;
	int frameCycle;
	boolean done;

	PendingEvent(int delay, int mapId, int x, int y, int level, int spotAnimId, int cycle) {
		this.mapId = mapId;
		this.x = x;
		this.y = y;
		this.level = level;
		this.spotAnimId = spotAnimId;
		// The start is absolute. Queued at cycle 100 with a delay of 30, it starts at cycle 130.
		this.triggerTick = cycle + delay;
		int sequenceId = InputSampler.getSequenceDef(spotAnimId, 0).overlayId;
		if (sequenceId != -1) {
			this.sequence = Precedence.loadConfig(sequenceId, 0);
		} else {
			// With no sequence the event is done at once, and run never touches the null sequence.
			this.done = true;
		}
	}

	// Advances the animation by cycles game cycles.
	final void run(int cycles, int dummy) {
		if (this.done) {
			return;
		}
		if (this.sequence.hasModels(0)) {
			// Here frame counts cycles and ends at the sequence height.
			this.frame += cycles;
			if (this.frame >= this.sequence.getHeight(0)) {
				this.done = true;
			}
		} else {
			this.frameCycle += cycles;
			// The current frame's duration must be strictly exceeded before moving on. Large steps
			// pass several frames in one call.
			while (this.frameCycle > this.sequence.modelTypes[this.frame]) {
				this.frameCycle -= this.sequence.modelTypes[this.frame];
				if (++this.frame >= this.sequence.modelIds.length) {
					this.done = true;
					break;
				}
			}
		}
	}

	void cancel() {
		this.unlink();
	}

	@Override
	protected final Model getModel(int dummy) {
		// Once done, frame -1 is passed in place of the last frame index.
		return InputSampler.getSequenceDef(this.spotAnimId, 0).getSprite(this.done ? -1 : this.frame, 583517159);
	}
}
