package unnamed;

/**
 * Packet buffer with ciphered opcodes and a bit cursor for the bit-packed parts of a packet.
 */
public class PacketBuffer2 extends PacketBuffer {

	PacketCipher cipher;
	int bitPosition;

	public PacketBuffer2(int size) {
		super(size);
	}

	public void setCipher(PacketCipher cipher, int dummy) {
		this.cipher = cipher;
	}

	public void writeOpcode(int opcode, int dummy) {
		// Every opcode consumes one cipher value, so both ends must handle packets in the same
		// order.
		this.writeByte(opcode + this.cipher.nextInt(), (short) 0);
	}

	/**
	 * Switches to bit access at the current byte.
	 */
	public void startBitAccess(int dummy) {
		// Bit access starts on a byte boundary at the current byte position.
		this.bitPosition = this.position * 8;
	}

	/**
	 * Reads count bits, most significant first.
	 */
	public int readBits(int count, int dummy) {
		int byteIndex = this.bitPosition >> 3;
		int free = 8 - (this.bitPosition & 7);
		int value = 0;
		this.bitPosition += count;
		for (; count > free; free = 8) {
			// For example, at bit 5 a read of 6 takes the last 3 bits of this byte as the high
			// part and the top 3 bits of the next byte.
			value += (this.data[byteIndex++] & TimerUtil.powersOfTwo[free]) << count - free;
			count -= free;
		}
		if (count == free) {
			value += this.data[byteIndex] & TimerUtil.powersOfTwo[free];
		} else {
			value += this.data[byteIndex] >> free - count & TimerUtil.powersOfTwo[count];
		}
		return value;
	}

	/**
	 * Bits left before byte length of the packet.
	 */
	public int bitsRemaining(int length, int dummy) {
		// Turns negative once reading has gone past length.
		return length * 8 - this.bitPosition;
	}

	/**
	 * Back to byte access at the byte after the last bit read.
	 */
	public void endBitAccess(byte dummy) {
		// Rounds up. After 13 bits the position is byte 2.
		this.position = (this.bitPosition + 7) / 8;
	}
}
