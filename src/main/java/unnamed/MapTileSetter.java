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
			// soundRange is in tiles; times 128 gives scene units, so 3 tiles give 384.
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

	/**
	 * Once a cycle: each location's sound on the local player's plane (at x, y in scene units)
	 * plays while the player is within its range of the location's area, at the area volume
	 * falling off with the distance; one that has ended starts again (one of soundIds at random,
	 * once its delay in cycles has passed, else soundId); out of range it stops.
	 */
	static void playAll(int plane, int x, int y, int unused) {
		if (PathBuffers.sink == null || TextRenderer.soundArchive == null) {
			return;
		}
		if (SoundLoader.effects == null) {
			SoundLoader.effects = new SoundLoader(TextRenderer.soundArchive, TextRenderer.sampleArchive);
		}
		for (MapTileSetter source = (MapTileSetter) MapTileSetter.sources.takeFirst(); source != null; source = (MapTileSetter) MapTileSetter.sources.nextNode()) {
			// Distance outside the area on the farther axis; zero or negative inside it. For
			// example, with the area at x 1280 to 1536 and the player at 1664, it is 128.
			int distance = Math.max(Math.max(source.startX - x, x - source.endX), Math.max(source.startY - y, y - source.endY));
			if (source.plane != plane || distance > source.range) {
				source.stop(unused);
				continue;
			}
			// Volume falls linearly to zero at range; Math.max(range, 1) keeps a zero range from
			// dividing by zero. For example, range 512 at distance 128 gives setting * 512 * 384 /
			// 512.
			int volume = ClientUi.settings.getColorC(0) * 512 * (source.range - Math.max(distance, 0)) / Math.max(source.range, 1);
			// A finished stream is dropped so that this pass can start the next one.
			if (source.stream != null && !source.stream.isPlaying()) {
				source.stream = null;
			}
			if (source.stream == null && volume > 0) {
				int id = source.soundId;
				if (source.soundIds != null) {
					// The delay counts down only on cycles with no stream and a positive volume.
					if (--source.delay > 0) {
						continue;
					}
					id = source.soundIds[(int) (Math.random() * source.soundIds.length)];
					// The new delay runs from minDelay up to just under maxDelay cycles; equal
					// bounds give exactly minDelay.
					source.delay = source.minDelay + (int) (Math.random() * (source.maxDelay - source.minDelay));
				}
				// A negative id plays nothing.
				SoundSource sound = id < 0 ? null : SoundLoader.effects.getSoundByIndex(id, null, 0);
				if (sound != null) {
					source.stream = SoundLoader.voice(sound, 0, volume, unused);
					PathBuffers.sink.add(source.stream);
				}
			}
			if (source.stream != null) {
				// Set every cycle so the volume follows the player's movement.
				source.stream.volume = volume;
			}
		}
	}

	// Fades the sound playing out; what a new region does to every location's sound before it
	// clears sources.
	void stop(int unused) {
		if (this.stream != null) {
			// The fade takes at least 1, because stateFlag / 100 is zero for values under 100.
			this.stream.advance(Math.max(1, StateInitializer.stateFlag / 100));
			this.stream = null;
		}
	}

	// A location taken away takes its sound (the one whose area starts on its tile) with it.
	static void remove(int plane, int x, int y, int unused) {
		for (MapTileSetter source = (MapTileSetter) MapTileSetter.sources.takeFirst(); source != null; source = (MapTileSetter) MapTileSetter.sources.nextNode()) {
			// Areas are held in scene units, so the tile coordinates are scaled by 128 to match.
			if (source.plane == plane && source.startX == x * 128 && source.startY == y * 128) {
				source.stop(unused);
				source.unlink();
			}
		}
	}

	// A new region: every location's sound stops and the list is emptied.
	static void clearAll(int unused) {
		for (MapTileSetter source = (MapTileSetter) MapTileSetter.sources.takeFirst(); source != null; source = (MapTileSetter) MapTileSetter.sources.nextNode()) {
			source.stop(unused);
		}
		// Each stream is stopped before the list lets go of its sources.
		MapTileSetter.sources.clear();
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
		// index picks an entry of pollers, so it must be below AudioSystem.slots.
		if (index < 0 || index >= AudioSystem.slots) {
			throw new IllegalArgumentException();
		}
		if (capacity < 256) {
			// The device buffer never holds fewer samples than one 256-sample mix block.
			capacity = 256;
		}
		try {
			SoundSystem system = AudioSystem.factory.create((byte) 0);
			// 256 samples per mix, with one int per channel.
			system.sampleBuffer = new int[256 * (SoundSystem.stereo ? 2 : 1)];
			system.capacity = capacity;
			// The pump keeps the device this many samples ahead, plus the lag it measures.
			system.offset = capacity;
			system.openDevice(capacity, 0);
			// The poller and its single thread are made once and shared by every slot.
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
			// Both tables have 11 rows, so index must be below 11.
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
