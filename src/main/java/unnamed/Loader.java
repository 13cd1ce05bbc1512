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
		this.executor = Executors.newFixedThreadPool(threadCount, new ThreadFactoryImpl(this));
	}

	abstract void fetch(LoadTask task, int dummy) throws IOException;

	/**
	 * Queues a fetch of the URL and returns its task at once.
	 */
	LoadTask request(URL url, int dummy) {
		LoadTask task = new LoadTask(url);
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
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		connection.setUseCaches(false);
	}

	/**
	 * Reads the whole body into the task's data.
	 */
	void readResponse(URLConnection connection, LoadTask task, int dummy) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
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
	static FileStore open(String name, String location, boolean write, byte dummy) throws IOException {
		File file = TextLayout.cacheFile(location + name + ".dat", 0);
		return new FileStore(file, write ? "rw" : "r", 10000L);
	}

	/**
	 * Loads the font in file fileName of the group from the sprite and metrics archives.
	 */
	static ClippedSprite load(CacheArchive sprites, CacheArchive metrics, int groupId, String fileName, int dummy) {
		int fileId = sprites.getFileIdIn(groupId, fileName, dummy);
		return Dispatcher.loadFile(sprites, metrics, groupId, fileId, (short) 0);
	}

	static Priority[] priorities(int dummy) {
		return new Priority[] {Priority.ZERO, Priority.ONE, Priority.TWO, Priority.THREE, Priority.FOUR};
	}
}
