package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input side of SocketConnection: a thread reads the stream into a ring buffer, so the game loop
 * only takes bytes that have already arrived and never blocks on the socket.
 */
public class BufferedInput implements Runnable {

	InputStream inputStream;
	Thread thread;
	// One slot stays free so a full buffer can be told from an empty one.
	byte[] buffer;
	int start;
	int end;
	IOException exception;
	boolean closed;

	BufferedInput(InputStream inputStream, int capacity) {
		this.inputStream = inputStream;
		this.buffer = new byte[capacity + 1];
		this.thread = new Thread(this);
		// The thread is a daemon, so a reader blocked in read does not keep the JVM alive.
		this.thread.setDaemon(true);
		this.thread.start();
	}

	@Override
	public void run() {
		while (true) {
			int free;
			synchronized (this) {
				// The buffer is full when end sits one behind start; the thread waits until
				// readByte or readBlock frees space.
				while (!this.closed && (this.end + 1) % this.buffer.length == this.start) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
				if (this.closed) {
					return;
				}
				// Reads up to the end of the array or to the slot before start, whichever is first.
				free = this.start <= this.end ? this.buffer.length - this.end - (this.start == 0 ? 1 : 0)
						: this.start - this.end - 1;
			}
			// The read runs outside the lock, so the game loop can take bytes while it blocks.
			int read;
			try {
				// Example with array length 5: start 0 and end 0 allow 4 bytes, while start 3 and
				// end 1 allow 1.
				read = this.inputStream.read(this.buffer, this.end, free);
				if (read == -1) {
					throw new IOException("EOF");
				}
			} catch (IOException e) {
				synchronized (this) {
					this.exception = e;
				}
				return;
			}
			synchronized (this) {
				this.end = (this.end + read) % this.buffer.length;
			}
		}
	}

	synchronized int available(int dummy) throws IOException {
		int count = (this.end - this.start + this.buffer.length) % this.buffer.length;
		// Buffered bytes are handed out first, and the stored error is thrown only once they run
		// out.
		if (count == 0 && this.exception != null) {
			throw new IOException(this.exception.toString());
		}
		return count;
	}

	boolean isAvailable(int length, int dummy) throws IOException {
		if (length <= 0) {
			return true;
		}
		// The buffer holds at most length - 1 bytes, so a longer request could never be met.
		if (length >= this.buffer.length) {
			throw new IOException();
		}
		return this.available(0) >= length;
	}

	// Returns -1 when no byte has arrived yet.
	synchronized int readByte(byte dummy) throws IOException {
		if (this.available(0) == 0) {
			return -1;
		}
		int value = this.buffer[this.start] & 255;
		this.start = (this.start + 1) % this.buffer.length;
		// Wakes the reader thread if it is waiting on a full buffer.
		this.notifyAll();
		return value;
	}

	// Takes at most the bytes already buffered and returns how many were copied.
	synchronized int readBlock(byte[] dest, int off, int length, int dummy) throws IOException {
		int count = Math.min(length, this.available(0));
		for (int i = 0; i < count; i++) {
			dest[off + i] = this.buffer[this.start];
			this.start = (this.start + 1) % this.buffer.length;
		}
		this.notifyAll();
		return count;
	}

	void close(short dummy) {
		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}
		try {
			// Closing the stream ends any read the thread is blocked in, so that join can return.
			this.inputStream.close();
		} catch (IOException e) {
		}
		try {
			this.thread.join();
		} catch (InterruptedException e) {
		}
	}
}
