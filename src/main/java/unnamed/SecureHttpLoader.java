/*
 * A Loader whose fetch picks a plain or HTTPS connection by the task URL's protocol, configures it
 * and reads the response. It then marks the task ready and disconnects. Any other protocol is
 * marked ready without a request. Static helpers reset the error reporter cursor and reverse the
 * low bits of an int.
 */
package unnamed;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class SecureHttpLoader extends Loader {

	final boolean secure;

	@Override
	void fetch(LoadTask task, int dummy) throws IOException {
		URLConnection connection = null;

		try {
			String protocol = task.url.getProtocol();
			if (protocol.equals("http")) {
				connection = this.openPlainConnection(task, 1410297707);
			} else if (protocol.equals("https")) {
				connection = this.openSecureConnection(task, -989705862);
			} else {
				task.ready = true;
				return;
			}

			this.readResponse(connection, task, 635566150);
		} catch (IOException e) {
			task.ready = true;
		} finally {
			task.ready = true;
			if (connection != null) {
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection).disconnect();
				} else if (connection instanceof HttpsURLConnection) {
					((HttpsURLConnection) connection).disconnect();
				}
			}

		}

	}

	URLConnection openSecureConnection(LoadTask task, int dummy) throws IOException {
		HttpsURLConnection connection = (HttpsURLConnection) task.url.openConnection();
		// When not secure, the socket factory from TlsSocketFactory replaces the default.
		if (!this.secure) {
			connection.setSSLSocketFactory(TlsSocketFactory.getInstance(-258979653));
		}
		this.configureConnection(connection, 1863650112);
		return connection;
	}

	URLConnection openPlainConnection(LoadTask task, int dummy) throws IOException {
		URLConnection connection = task.url.openConnection();
		this.configureConnection(connection, 1863650112);
		return connection;
	}

	public SecureHttpLoader(boolean secure, int threadCount) {
		super(threadCount);
		this.secure = secure;
	}

	static ErrorReporter resetState(int dummy) {
		ErrorReporter.cursor = 0;
		return ObjectSpawn.nextSpawn(2052522099);
	}

	/**
	 * Reverses the lowest depth bits of n. For example, n 3 (011) with depth 3 gives 110 = 6, and
	 * a depth of 0 or less gives 0.
	 */
	public static int reverseBits(int n, int depth, byte b) {
		int res = 0;
		while (depth > 0) {
			res = res << 1 | n & 1;
			n >>>= 1;
			--depth;
		}
		return res;
	}

	static int connectCount = 0;

}
