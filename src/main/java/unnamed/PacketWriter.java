package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;

/**
 * The game server connection: outgoing packets wait in a queue until flush writes them; the
 * incoming packet is read into inBuffer, count bytes long.
 */
public class PacketWriter {
	StreamConnection socket;
	PacketCipher cipher;
	// a 2-byte length field caps an incoming packet at 65535 bytes
	PacketBuffer2 inBuffer = new PacketBuffer2(65536);
	int count;
	int idleCycles;
	final ArrayDeque<Packet> queue = new ArrayDeque<Packet>();

	final void send(Packet packet, byte dummy) {
		this.queue.addLast(packet);
	}

	/**
	 * Writes the queued packets in order and returns each to the packet pool. Without a socket
	 * they are dropped.
	 */
	final void flush(byte dummy) throws IOException {
		// Packets go out in the order they were queued.
		for (Packet packet; (packet = this.queue.pollFirst()) != null;) {
			if (this.socket != null) {
				this.socket.write(packet.buffer.data, 0, packet.buffer.position, (short) 0);
			}
			// A packet goes back to the pool even when there is no socket to write it to. Once the
			// pool is full, the rest are not kept.
			if (Packet.poolSize < Packet.pool.length) {
				Packet.pool[Packet.poolSize++] = packet;
			}
		}
	}

	// The same flush for a connection being given up: a write error is not reported.
	final void flush(int dummy) {
		try {
			this.flush((byte) 0);
		} catch (IOException e) {
			// After a failed write, the packets still queued are dropped without going back to the
			// pool.
			this.queue.clear();
		}
	}

	final StreamConnection getSocket(byte dummy) {
		return this.socket;
	}

	// Forgets the socket without closing it; the caller keeps it to reconnect.
	final void clear(byte dummy) {
		// A later flush then drops its packets instead of writing them.
		this.socket = null;
	}
}
