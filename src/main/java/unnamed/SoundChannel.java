/*
 * Per-channel playback state for the mixer, kept as a Node so it can sit in a list. reset drops
 * the object references and leaves the numeric fields unchanged.
 */
package unnamed;

public class SoundChannel extends Node {
	int startOffset;
	ChannelData data;
	int priority;
	Effect2 effect;
	int pitch;
	int slot;
	int volume;
	int pan;
	int length;
	SampleBuffer buffer;
	int streamIndex;
	int repeat;
	int delay;
	int chunk;
	int loopStart;
	int pitchFraction;
	int mixPosition;
	int outputPosition;
	SoundSource source;
	int remaining;
	int subPosition;
	static CacheGroupLoader pool;
	static String tag;

	void reset(int unusedarg) {
		data = null;
		source = null;
		effect = null;
		buffer = null;
	}

	SoundChannel() {
	}
}
