/*
 * Mixes a list of sound channels into an integer sample buffer, and can skip them forward without
 * producing output. Channels come from a NodeList, and their playback settings come from the
 * shared StreamTable, indexed by each channel's streamIndex. When a looping stream restarts, the
 * old SampleBuffer is faded out through output2 and a fresh buffer replaces it. The file also
 * holds a static view-resize routine that works out the zoom scale and the viewport bounds.
 */
package unnamed;

public class AudioMixer extends AudioSource {
	/**
	 * Channels are walked with takeFirst then nextNode, so only one walk over this list can run at
	 * a time.
	 */
	NodeList channels = new NodeList();
	StreamTable streams;
	/**
	 * Holds buffers that were replaced on a loop restart. It is mixed or skipped before the
	 * channels on every call, so their tails keep playing.
	 */
	OutputSink output2 = new OutputSink();

	AudioMixer(StreamTable streams) {
		this.streams = streams;
	}

	@Override
	protected AudioSource firstChild() {
		SoundChannel channel = (SoundChannel) channels.takeFirst();
		if (null == channel) {
			return null;
		}
		if (channel.buffer != null) {
			return channel.buffer;
		}
		return nextChild();
	}

	@Override
	protected AudioSource nextChild() {
		SoundChannel channel;
		do {
			channel = (SoundChannel) channels.nextNode();
			if (null == channel) {
				return null;
			}
		} while (null == channel.buffer);
		return channel.buffer;
	}

	@Override
	protected int available() {
		return 0;
	}


	/**
	 * For restartable streams, count is the number of samples, rounded up, until subPosition
	 * reaches 1048576. With step 65536 and subPosition 0, count is 16. When the window holds more
	 * samples than count, the buffer is rebuilt and the old one is advanced by limit and mixed to
	 * end. Otherwise subPosition simply moves forward.
	 */
	void mixChannel(SoundChannel channel, int[] samples, int offset, int length, int end, byte unusedArg) {
		if (0 != (streams.flags[channel.streamIndex] & 4) && channel.loopStart < 0) {
			int step = streams.rates[channel.streamIndex] / StateInitializer.stateFlag;
			while (true) {
				int count = (step + 1048575 - channel.subPosition) / step;
				if (count > length) {
					channel.subPosition += length * step;
					break;
				}
				channel.buffer.read(samples, offset, count);
				offset += count;
				length -= count;
				channel.subPosition += count * step - 1048576;
				// limit is the smaller of stateFlag/100 and 262144/step. The old buffer is
				// advanced by this amount before it is handed to output2.
				int limit = StateInitializer.stateFlag / 100;
				int bound = 262144 / step;
				if (bound < limit) {
					limit = bound;
				}
				SampleBuffer buffer = channel.buffer;
				if (streams.modes[channel.streamIndex] == 0) {
					channel.buffer = SampleBuffer.create(channel.source, buffer.getStart(), buffer.getLoopStart(), buffer.getLoopEnd());
				} else {
					channel.buffer = SampleBuffer.create(channel.source, buffer.getStart(), 0, buffer.getLoopEnd());
					streams.updateSource(channel, channel.data.values[channel.slot] < 0, -1077873699);
					channel.buffer.setLoop(limit, buffer.getLoopStart());
				}
				if (channel.data.values[channel.slot] < 0) {
					channel.buffer.setRate(-1);
				}
				buffer.advance(limit);
				buffer.read(samples, offset, end - offset);
				if (buffer.isPlaying()) {
					output2.add(buffer);
				}
			}
		}
		// Mixes what is left of the window, or all of it when the stream is not restartable.
		channel.buffer.read(samples, offset, length);
	}

	void skipChannel(SoundChannel channel, int amount, byte unusedArg) {
		if (0 != (streams.flags[channel.streamIndex] & 4) && channel.loopStart < 0) {
			int stepLength = streams.rates[channel.streamIndex] / StateInitializer.stateFlag;
			int count = (stepLength + 1048575 - channel.subPosition) / stepLength;
			// The + binds tighter than &, so the sum wraps into the low bits. With step 65536,
			// subPosition 0 and amount 20: count is 16, subPosition becomes 262144, and amount
			// becomes 4.
			channel.subPosition = stepLength * amount + channel.subPosition & 1048575;
			if (count <= amount) {
				if (0 == streams.modes[channel.streamIndex]) {
					channel.buffer = SampleBuffer.create(channel.source, channel.buffer.getStart(), channel.buffer.getLoopStart(), channel.buffer.getLoopEnd());
				} else {
					channel.buffer = SampleBuffer.create(channel.source, channel.buffer.getStart(), 0, channel.buffer.getLoopEnd());
					streams.updateSource(channel, channel.data.values[channel.slot] < 0, 1738453403);
				}
				if (channel.data.values[channel.slot] < 0) {
					channel.buffer.setRate(-1);
				}
				// Only the samples that fall after the restart are sought in the new buffer.
				amount = channel.subPosition / stepLength;
			}
		}
		channel.buffer.seek(amount);
	}


	@Override
	protected void mix(int[] samples, int offset, int length) {
		output2.mix(samples, offset, length);
		// Splits the window at channel.remaining and calls streams.advance after each full
		// segment. The loop ends once advance returns true or the window fits in what remains.
		for (SoundChannel channel = (SoundChannel) channels.takeFirst(); null != channel; channel = (SoundChannel) channels.nextNode()) {
			if (!streams.isMuted(channel, 1287702671)) {
				int pos = offset;
				int left = length;
				do {
					if (left <= channel.remaining) {
						mixChannel(channel, samples, pos, left, pos + left, (byte) 27);
						channel.remaining -= left;
						break;
					}
					mixChannel(channel, samples, pos, channel.remaining, pos + left, (byte) 26);
					pos += channel.remaining;
					left -= channel.remaining;
				} while (!streams.advance(channel, samples, pos, left, -834801053));
			}
		}
	}

	@Override
	protected void skip(int amount) {
		output2.skip(amount);
		for (SoundChannel channel = (SoundChannel) channels.takeFirst(); null != channel; channel = (SoundChannel) channels.nextNode()) {
			if (!streams.isMuted(channel, 1287702671)) {
				int remaining = amount;
				do {
					if (remaining <= channel.remaining) {
						skipChannel(channel, remaining, (byte) 0);
						channel.remaining -= remaining;
						break;
					}
					skipChannel(channel, channel.remaining, (byte) 0);
					remaining -= channel.remaining;
				} while (!streams.advance(channel, null, 0, remaining, -834801053));
			}
		}
	}

	static final void resizeView(int x, int y, int width, int height, boolean drawBorders, int unusedArg) {
		if (width < 1) {
			width = 1;
		}

		if (height < 1) {
			height = 1;
		}

		// Scale is interpolated over heights 334 to 433. A height of 384 gives zoomIndex 50, which
		// lands halfway between zoomA and zoomB.
		int zoomIndex = height - 334;
		int scale;
		if (zoomIndex < 0) {
			scale = client.zoomA;
		} else if (zoomIndex >= 100) {
			scale = client.zoomB;
		} else {
			scale = client.zoomA + (client.zoomB - client.zoomA) * zoomIndex / 100;
		}

		// If the ratio is below rangeMinA or above rangeMaxA, scale is recomputed from the other
		// axis. If the clamp still applies, side bars or top and bottom bars are filled and the
		// view is shrunk to fit between them.
		int ratio = 512 * (height * scale) / (width * 334);
		if (ratio < client.rangeMinA) {
			short refWidth = client.rangeMinA;
			scale = 334 * (width * refWidth) / (height * 512);
			if (scale > client.rangeMaxB) {
				scale = client.rangeMaxB;
				int borderSize = (width - 512 * (scale * height) / (refWidth * 334)) / 2;
				if (drawBorders) {
					Draw2D.setClipAuto();
					Draw2D.fillRect(x, y, borderSize, height, -16777216);
					Draw2D.fillRect(width + x - borderSize, y, borderSize, height, -16777216);
				}

				x += borderSize;
				width -= borderSize * 2;
			}
		} else if (ratio > client.rangeMaxA) {
			short refHeight = client.rangeMaxA;
			scale = width * refHeight * 334 / (height * 512);
			if (scale < client.rangeMinB) {
				scale = client.rangeMinB;
				int borderSize = (height - refHeight * width * 334 / (scale * 512)) / 2;
				if (drawBorders) {
					Draw2D.setClipAuto();
					Draw2D.fillRect(x, y, width, borderSize, -16777216);
					Draw2D.fillRect(x, y + height - borderSize, width, borderSize, -16777216);
				}

				y += borderSize;
				height -= borderSize * 2;
			}
		}

		client.scaledHeight = height * scale / 334;
		// Compares against the stored size before the new values are written below.
		if (width != client.viewWidth || client.viewHeight != height) {
			ModeEntry.renderBars(width, height, -200044471);
		}

		client.viewX = x;
		client.viewY = y;
		client.viewWidth = width;
		client.viewHeight = height;
	}

}
