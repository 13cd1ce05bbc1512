/*
 * Creates daemon threads for a Loader, named from the loader's name plus "-rest-request-" and a
 * counter starting at 1, in a thread group picked once at construction. Static helpers sit
 * alongside: a bit-29 test, a read of ByteConstants.value, and sendMessageByType. That method
 * looks up a component and queues a click event if it has an op listener. Only if the component's
 * position check and its flag bit both pass does it write one outgoing packet, whose opcode
 * depends on the action type.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadFactoryImpl implements ThreadFactory {
	public static boolean isBitSet29(int i, int ignored) {
		// Shifts right by 29 and keeps the low bit; e.g. 0x20000000 and -1 give true, 0x10000000
		// gives false.
		return 0 != (i >> 29 & 0x1);
	}

	@Override
	public Thread newThread(Runnable runnable) {
		// getAndIncrement hands out numbers atomically, so threads made at the same time never
		// share one; the first is named name-rest-request-1. A stack size of 0 lets the JVM
		// choose.
		Thread thread = new Thread(threadGroup, runnable,
				new StringBuilder().append(camera.name).append("-rest-request-")
						.append(threadCounter.getAndIncrement()).toString(), 0L);
		// Daemon threads do not keep the JVM alive once other threads end; priority 5 is
		// Thread.NORM_PRIORITY.
		thread.setDaemon(true);
		thread.setPriority(5);
		return thread;
	}

	ThreadFactoryImpl(Loader camera0) {
		this.camera = camera0;
		this.threadCounter = new AtomicInteger(1);
		// With a security manager installed its thread group is used, otherwise the group of the
		// thread constructing the factory; either way every thread this factory makes joins that
		// one group.
		SecurityManager securitymanager = System.getSecurityManager();
		this.threadGroup = (null != securitymanager ? securitymanager
				.getThreadGroup() : Thread.currentThread().getThreadGroup());
	}

	final Loader camera;
	final AtomicInteger threadCounter;
	final ThreadGroup threadGroup;
	static int unusedFlags;
	static CacheArchive threadPool;

	static int getValue(byte b) {
		return ByteConstants.value;
	}

	// Sends the packet for the given action (1-10) on a component, after the component's checks pass.
	static void sendMessageByType(int type, int id, int slot, int itemId,
			String typeString, int extra) {

		// A missing component ends the call before any event or packet.
		ScriptState frame = NodeLookup.getComponent(id, slot, 1687584340);
		if (null == frame)
			return;

		// The click event is queued before the checks below, so it stays queued even when they
		// block the packet.
		if (frame.onOpListener != null) {
			ClickEvent eventMessage = new ClickEvent();
			eventMessage.source = frame;
			eventMessage.index = type;
			eventMessage.label = typeString;
			eventMessage.args = frame.onOpListener;
			client.eventQueue.addLast(eventMessage);
		}

		boolean go = true;
		// NodeChecker.check runs only for a positionType above 0; other components pass straight
		// through.
		if (frame.positionType > 0)
			go = NodeChecker.check(frame, 330768806);

		if (!go)
			return;

		// Types 1 to 10 map to flag bits 1 to 10 (FlagChecker.isBitSet); a cleared bit blocks the packet.
		if (!FlagChecker.isBitSet(Names.getFlags(frame, 1859945617), type - 1, -1331756625))
			return;

		// At most one branch below runs, and a type outside 1 to 10 matches none and sends
		// nothing. Every branch writes the same body, id as an int, then slot and itemId as
		// shorts, and differs only in the ItemSlotType opcode.
		if (type == 1) {
			Packet op = Renderable.newPacket(ItemSlotType.slot18,
					client.packetWriter.cipher, -1823432922);
			op.buffer.writeInt(id, 1838516386);
			op.buffer.writeShort(slot, (byte) 106);
			op.buffer.writeShort(itemId, (byte) 50);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 2) {
			Packet op = Renderable.newPacket(ItemSlotType.slot22,
					client.packetWriter.cipher, -466235734);
			op.buffer.writeInt(id, 1642699560);
			op.buffer.writeShort(slot, (byte) 73);
			op.buffer.writeShort(itemId, (byte) 52);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 3) {
			Packet op = Renderable.newPacket(ItemSlotType.slot25,
					client.packetWriter.cipher, -489100945);
			op.buffer.writeInt(id, 1630585732);
			op.buffer.writeShort(slot, (byte) 78);
			op.buffer.writeShort(itemId, (byte) 53);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 4) {
			Packet op = Renderable.newPacket(ItemSlotType.slot36,
					client.packetWriter.cipher, -1487127706);
			op.buffer.writeInt(id, 1686977779);
			op.buffer.writeShort(slot, (byte) 32);
			op.buffer.writeShort(itemId, (byte) 60);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 5) {
			Packet op = Renderable.newPacket(ItemSlotType.slot43,
					client.packetWriter.cipher, -1988926350);
			op.buffer.writeInt(id, 2081400922);
			op.buffer.writeShort(slot, (byte) 89);
			op.buffer.writeShort(itemId, (byte) 96);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 6) {
			Packet op = Renderable.newPacket(ItemSlotType.slot44,
					client.packetWriter.cipher, -1751285795);
			op.buffer.writeInt(id, 1913157905);
			op.buffer.writeShort(slot, (byte) 30);
			op.buffer.writeShort(itemId, (byte) 112);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 7) {
			Packet op = Renderable.newPacket(ItemSlotType.slot55,
					client.packetWriter.cipher, -1390861048);
			op.buffer.writeInt(id, 1894750917);
			op.buffer.writeShort(slot, (byte) 105);
			op.buffer.writeShort(itemId, (byte) 68);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 8) {
			Packet op = Renderable.newPacket(ItemSlotType.slot57,
					client.packetWriter.cipher, -496652559);
			op.buffer.writeInt(id, 1763032592);
			op.buffer.writeShort(slot, (byte) 29);
			op.buffer.writeShort(itemId, (byte) 20);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 9) {
			Packet op = Renderable.newPacket(ItemSlotType.slot62,
					client.packetWriter.cipher, -758072887);
			op.buffer.writeInt(id, 1718367207);
			op.buffer.writeShort(slot, (byte) 16);
			op.buffer.writeShort(itemId, (byte) 95);
			client.packetWriter.send(op, (byte) 35);
		}
		if (type == 10) {
			Packet op = Renderable.newPacket(ItemSlotType.slot64,
					client.packetWriter.cipher, -879654452);
			op.buffer.writeInt(id, 1665717798);
			op.buffer.writeShort(slot, (byte) 44);
			op.buffer.writeShort(itemId, (byte) 41);
			client.packetWriter.send(op, (byte) 35);
		}
	}
}
