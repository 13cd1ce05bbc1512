package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches URLs on background threads; each LoadTask becomes ready when its fetch ends, with data
 * set when it succeeded.
 */
public abstract class Loader {

	static ClanChannel active;

	static Settings settings;

	final String name = "http";

	final ExecutorService executor;

	Loader(int threadCount) {
		// Threads come from a ThreadFactoryImpl given this loader; up to threadCount fetches run
		// at once.
		this.executor = Executors.newFixedThreadPool(threadCount, new ThreadFactoryImpl(this));
	}

	/**
	 * Fills the task; if it throws, request marks the task ready with its data left unset.
	 */
	abstract void fetch(LoadTask task, int dummy) throws IOException;

	/**
	 * Queues a fetch of the URL and returns its task at once.
	 */
	LoadTask request(URL url, int dummy) {
		LoadTask task = new LoadTask(url);
		// Only a failed fetch is marked ready here; a fetch that returns normally sets its task's
		// state itself.
		this.executor.submit(() -> {
			try {
				this.fetch(task, dummy);
			} catch (Exception e) {
				task.ready = true;
			}
		});
		return task;
	}

	void configureConnection(URLConnection connection, int dummy) {
		// Connecting and reading each wait at most 5000 ms; with caches off, every request goes to
		// the server.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setUseCaches(false);
	}

	/**
	 * Reads the whole body into the task's data.
	 */
	void readResponse(URLConnection connection, LoadTask task, int dummy) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Copies the body in 4096-byte chunks until end of stream. data is set only after the
		// whole body is read, so a read error leaves it as it was.
		byte[] chunk = new byte[4096];
		try (InputStream in = connection.getInputStream()) {
			for (int n; (n = in.read(chunk)) != -1;) {
				out.write(chunk, 0, n);
			}
		}
		task.data = out.toByteArray();
	}

	/**
	 * Opens the client file named location + name + ".dat" in the cache directory, for writing
	 * when write is set.
	 */
	// The same file, or null when it cannot be opened.
	static FileStore openStore(String name, String location, boolean write, byte dummy) {
		try {
			return open(name, location, write, dummy);
		} catch (IOException e) {
			return null;
		}
	}

	static FileStore open(String name, String location, boolean write, byte dummy) throws IOException {
		// For name "x" and location "main_", the file is main_x.dat.
		File file = TextLayout.cacheFile(location + name + ".dat", 0);
		return new FileStore(file, write ? "rw" : "r", 10000L);
	}

	/**
	 * Loads the font in file fileName of the group from the sprite and metrics archives.
	 */
	static ClippedSprite load(CacheArchive sprites, CacheArchive metrics, int groupId, String fileName, int dummy) {
		// The file id is looked up by name in the sprite archive, and the same group and file ids
		// are then used for both archives.
		int fileId = sprites.getFileIdIn(groupId, fileName, dummy);
		return Dispatcher.loadFile(sprites, metrics, groupId, fileId, (short) 0);
	}

	/**
	 * The curve's value at time: inside its keys by interpolate, outside them by its pre- and
	 * post-infinity modes.
	 */
	static float evaluate(Effect curve, int time, int dummy) {
		// Times equal to the first or last key count as inside and go to interpolate.
		if (time < curve.minKey(dummy) || time > curve.maxKey(dummy)) {
			return CurveEvaluator.evaluateCurve(curve, time, time < curve.minKey(dummy), dummy);
		}
		return interpolate(curve, time, dummy);
	}

	/**
	 * Cubic Hermite interpolation between the keys around time, with the slopes of the first key's
	 * out tangent and the second key's in tangent.
	 */
	static float interpolate(Effect curve, float time, int dummy) {
		EffectKey key = curve.keyAt(time, (byte) 0);
		if (key == null) {
			return 0.0F;
		}
		EffectKey next = key.next;
		// With no later key, or two keys at the same time, the value stays flat, which also avoids
		// dividing by a zero span.
		if (next == null || next.time == key.time) {
			return key.value;
		}
		float span = next.time - key.time;
		float s = (time - key.time) / span;
		// Tangents are stored as x, y pairs; the slope y / x is scaled by span to give the slope
		// per unit of s. A tangent with x 0 counts as slope 0.
		float m0 = key.outTangentX == 0.0F ? 0.0F : key.outTangentY / key.outTangentX * span;
		float m1 = next.inTangentX == 0.0F ? 0.0F : next.inTangentY / next.inTangentX * span;
		float s2 = s * s;
		float s3 = s2 * s;
		// Hermite basis: s 0 gives key.value and s 1 gives next.value. With values 0 and 10, both
		// slopes 0 and s 0.5, the result is 0.5 * 10 = 5.
		return (2 * s3 - 3 * s2 + 1) * key.value + (s3 - 2 * s2 + s) * m0 + (3 * s2 - 2 * s3) * next.value + (s3 - s2) * m1;
	}

	/**
	 * Ops 1200 to 1299 and 2200 to 2299: no op of this block is known in this build, so each is
	 * passed back as not handled (2).
	 */
	static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, int dummy) {
		return 2;
	}

	static Priority[] priorities(int dummy) {
		return new Priority[] {Priority.ZERO, Priority.ONE, Priority.TWO, Priority.THREE, Priority.FOUR};
	}
}
