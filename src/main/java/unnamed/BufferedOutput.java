package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output side of SocketConnection: writes go into a ring buffer and a thread sends them, so the
 * game loop never blocks on the socket.
 */
public class BufferedOutput implements Runnable {

	OutputStream outputStream;
	Thread thread;
	// One slot stays free so a full buffer can be told from an empty one.
	byte[] buffer;
	int start;
	int end;
	IOException exception;
	boolean closed;

	BufferedOutput(OutputStream outputStream, int capacity) {
		this.outputStream = outputStream;
		this.buffer = new byte[capacity + 1];
		this.thread = new Thread(this);
		this.thread.setDaemon(true);
		this.thread.start();
	}

	@Override
	public void run() {
		while (true) {
			int count;
			synchronized (this) {
				while (this.start == this.end && !this.closed) {
					try {
						this.wait();
					} catch (InterruptedException e) {
					}
				}
				// Anything still buffered is sent before the thread ends.
				if (this.start == this.end) {
					return;
				}
				// Sends only the run up to end or up to the array's end, leaving the wrapped part
				// for the next loop; with length 5, start 3 and end 1, 2 bytes go now.
				count = this.start < this.end ? this.end - this.start : this.buffer.length - this.start;
			}
			// Written outside the lock so that write can keep queueing bytes.
			try {
				this.outputStream.write(this.buffer, this.start, count);
				this.outputStream.flush();
			} catch (IOException e) {
				synchronized (this) {
					this.exception = e;
					// closed is set too, so the thread stops and every later write throws the
					// stored error.
					this.closed = true;
				}
				return;
			}
			synchronized (this) {
				this.start = (this.start + count) % this.buffer.length;
			}
		}
	}

	synchronized void write(byte[] src, int off, int length, byte dummy) throws IOException {
		if (this.exception != null) {
			throw new IOException(this.exception.toString());
		}
		// Example with length 5: start 0 and end 0 leave 4 bytes free.
		int free = (this.start - this.end - 1 + this.buffer.length) % this.buffer.length;
		if (length > free) {
			// Fails at once rather than waiting for space to free up.
			throw new IOException("buffer full");
		}
		for (int i = 0; i < length; i++) {
			this.buffer[this.end] = src[off + i];
			this.end = (this.end + 1) % this.buffer.length;
		}
		this.notifyAll();
	}

	void close(int dummy) {
		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}
		try {
			// Waits until the thread has sent everything buffered or has failed.
			this.thread.join();
		} catch (InterruptedException e) {
		}
	}
}
