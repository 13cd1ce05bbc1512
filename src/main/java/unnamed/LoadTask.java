/*
 * Holds a URL together with a ready flag and a byte array, both volatile, so values written by
 * another thread are seen by isReady and getData. flushSettings and setCachedKey are separate
 * static helpers.
 */
package unnamed;

import java.net.URL;

public class LoadTask {

	final URL url;
	volatile boolean ready;
	volatile byte[] data;
	static Sprite[] resources;

	public boolean isReady(int dummy) {
		return this.ready;
	}

	public String getUrlString(int dummy) {
		return url.toString();
	}

	/** Saves the client-variable store if it has unsaved changes. */
	public static void flushSettings(byte dummy) {
		if (HttpMethod.cacheLoader != null && HttpMethod.cacheLoader.isDirty(dummy)) {
			HttpMethod.cacheLoader.save(dummy);
		}
	}

	public byte[] getData(byte dummy) {
		return this.data;
	}

	static void setCachedKey(int key, int dummy) {
		client.cachedKey = key;
	}

	LoadTask(URL url) {
		this.url = url;
	}
}
