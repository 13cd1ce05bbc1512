package unnamed;

import java.io.IOException;

/**
 * A byte connection to a server (game or update server); SocketConnection is the one in use.
 */
public abstract class StreamConnection {

	/**
	 * Every method but close may throw IOException; close declares none, so callers need no
	 * handler for it.
	 */
	public abstract int bytesAvailable(byte dummy) throws IOException;

	public abstract int readByte(int dummy) throws IOException;

	public abstract boolean isAvailable(int length, int dummy) throws IOException;

	public abstract void write(byte[] bytes, int off, int bytesToWrite, short dummy) throws IOException;

	public abstract int readBlock(byte[] bytes, int off, int bytesToRead, int dummy) throws IOException;

	public abstract void close(byte dummy);
}
