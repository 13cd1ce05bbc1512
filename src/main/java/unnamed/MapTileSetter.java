package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * An ambient sound placed by a location, with the area it is heard in and its repeat delays;
 * also the sound-device setup and two small script and chat helpers.
 */
public class MapTileSetter extends Node {
	static NodeList sources = new NodeList();
	int plane;
	int startX;
	int startY;
	int endX;
	int endY;
	int soundId;
	int range;
	int minDelay;
	int maxDelay;
	int[] soundIds;
	int delay;
	SceneManager definition;
	SampleBuffer stream;

	// A location that changes with a variable takes the sound of what it currently shows.
	void updateTransform(int unused) {
		int previous = this.soundId;
		SceneManager shown = this.definition.transform(unused);
		if (shown != null) {
			this.soundId = shown.soundId;
			this.range = shown.soundRange * 128;
			this.minDelay = shown.soundMinDelay;
			this.maxDelay = shown.soundMaxDelay;
			this.soundIds = shown.soundIds;
		} else {
			this.soundId = -1;
			this.range = 0;
			this.minDelay = 0;
			this.maxDelay = 0;
			this.soundIds = null;
		}
		// A changed sound stops the one that was playing.
		if (previous != this.soundId && this.stream != null) {
			this.stream.advance(1);
			this.stream = null;
		}
	}

	void refresh(int unused) {
		if (this.definition != null) {
			this.updateTransform(unused);
		}
	}

	/**
	 * Opens sound output slot index (0 or 1) with a device buffer of capacity samples and has the
	 * shared poller pump it every 10 ms. Without a usable device the plain SoundSystem is returned,
	 * which plays nothing.
	 */
	static SoundSystem createTrack(Launcher launcher, int index, int capacity, int unused) {
		if (index < 0 || index >= AudioSystem.slots) {
			throw new IllegalArgumentException();
		}
		if (capacity < 256) {
			capacity = 256;
		}
		try {
			SoundSystem system = AudioSystem.factory.create((byte) 0);
			system.sampleBuffer = new int[256 * (SoundSystem.stereo ? 2 : 1)];
			system.capacity = capacity;
			// The pump keeps the device this many samples ahead, plus the lag it measures.
			system.offset = capacity;
			system.openDevice(capacity, 0);
			if (ImageAsset.sharedLoader == null) {
				ImageAsset.sharedLoader = new ConnectionPoller();
				SoundSystem.executor = Executors.newScheduledThreadPool(1);
				SoundSystem.executor.scheduleAtFixedRate(ImageAsset.sharedLoader, 0L, 10L, TimeUnit.MILLISECONDS);
			}
			ImageAsset.sharedLoader.pollers[index] = system;
			return system;
		} catch (Throwable t) {
			return new SoundSystem();
		}
	}

	static void setKeyBindings(ScriptState widget, int index, byte[] keys, byte[] modifiers, byte unused) {
		if (widget.dataA == null) {
			widget.dataA = new byte[11][];
			widget.dataB = new byte[11][];
		}
		widget.dataA[index] = keys;
		widget.dataB[index] = modifiers;
	}

	// The chat icon tag put before a name.
	static String getPrefix(int iconId, byte unused) {
		return "<img=" + iconId + ">";
	}
}
