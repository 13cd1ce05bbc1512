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

	public static void flushSettings(byte dummy) {
		ConnectionPoller.sendMessage(dummy);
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
