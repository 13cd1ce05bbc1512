/*
 * A byte array with one cursor that reads and writes both advance. It handles fixed-width integers
 * in big-endian, little-endian and shuffled byte orders, single bytes stored with +128, negation
 * or 128-minus transforms, variable-length "smart" and seven-bit encodings, and NUL-terminated or
 * length-prefixed strings. Whole-buffer operations work on the bytes written so far: XTEA and RSA
 * re-read from offset 0 up to the cursor and write the result back, and the checksum helpers
 * append or check a trailing int. Length placeholders are written first and filled in by the patch
 * methods once the payload follows.
 */
package unnamed;

import java.math.BigInteger;

public class PacketBuffer extends Node {

	/**
	 * Backing bytes; no method checks bounds, so running past the end throws
	 * ArrayIndexOutOfBoundsException, and any access after release throws NullPointerException.
	 */
	public byte[] data;
	/**
	 * Shared cursor for reads and writes: each single-byte step uses the old value as the index
	 * and then advances, so after writing n bytes from 0 it equals n and marks the end of content
	 * for the whole-buffer methods.
	 */
	public int position;

	/**
	 * Lookup tables for a reflected, table-driven CRC, one 32-bit and one 64-bit, filled in by the
	 * static block below.
	 */
	static int[] crcTable = new int[256];
	static long[] crc64Table;

	/**
	 * Takes its array from ByteArrayPool, so release should hand it back once the buffer is
	 * finished with.
	 */
	public PacketBuffer(int size, boolean pooled) {
		this.data = ByteArrayPool.acquireBuffer(size, pooled, -616484698);
	}

	public PacketBuffer(byte[] data) {
		this.data = data;
		this.position = 0;
	}

	/**
	 * Returns the array to the pool and drops the reference, so a second call finds null and does
	 * nothing.
	 */
	public void release(short dummy) {
		if(null != this.data) {
			ByteArrayPool.releaseBuffer(this.data, (byte)1);
		}

		this.data = null;
	}

	public void writeByte(int value, short dummy) {
		this.data[++this.position - 1] = (byte)value;
	}

	/**
	 * Three bytes, big-endian; readUnsignedMediumMixed reads this order back.
	 */
	public void writeMedium(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(value >> 16);
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)value;
	}

	public void writeShort(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)value;
	}

	public void writeBoolean(boolean value, byte dummy) {
		this.writeByte(value?1:0, (short)-8032);
	}

	/**
	 * Rejects text containing a NUL char because the trailing zero byte is what readCString stops
	 * at; the cursor advances by the byte count encodeString returns.
	 */
	public void writeCString(String text, byte dummy) {
		if(text.indexOf(0) >= 0) {
			throw new IllegalArgumentException("");
		} else {
			this.position += ExtendedSync.encodeString(text, 0, text.length(), this.data, this.position, (byte)93);
			this.data[++this.position - 1] = 0;
		}
	}

	/**
	 * Layout is a zero byte, the text, then a zero byte, which readZeroPrefixedString checks for.
	 */
	public void writeZeroPrefixedString(String text, int dummy) {
		if(text.indexOf(0) >= 0) {
			throw new IllegalArgumentException("");
		} else {
			this.data[++this.position - 1] = 0;
			this.position += ExtendedSync.encodeString(text, 0, text.length(), this.data, this.position, (byte)22);
			this.data[++this.position - 1] = 0;
		}
	}

	public void writeBytes(byte[] source, int offset, int length, int dummy) {
		for(int index = offset; index < offset + length; ++index) {
			this.data[++this.position - 1] = source[index];
		}

	}

	/**
	 * Fills a four-byte big-endian placeholder that sits just before the last length bytes.
	 * Example: placeholder at 10..13, then 6 payload bytes, cursor 20; patchInt(6) writes at
	 * 20-6-4 = 10.
	 */
	public void patchInt(int length, int dummy) {
		if(length < 0) {
			throw new IllegalArgumentException();
		} else {
			this.data[this.position - length - 4] = (byte)(length >> 24);
			this.data[this.position - length - 3] = (byte)(length >> 16);
			this.data[this.position - length - 2] = (byte)(length >> 8);
			this.data[this.position - length - 1] = (byte)length;
		}
	}

	/**
	 * Two-byte form of patchInt, so length must fit in 0..65535.
	 */
	public void patchShort(int length, int dummy) {
		if(length >= 0 && length <= '\uffff') {
			this.data[this.position - length - 2] = (byte)(length >> 8);
			this.data[this.position - length - 1] = (byte)length;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Writes big-endian groups of seven bits, with the high bit set on every byte but the last.
	 * 300 becomes 130 (2|128) then 44, and negative values take five bytes. readVarInt reverses
	 * this.
	 */
	public void writeVarInt(int value, byte dummy) {
		if((value & -128) != 0) {
			if(0 != (value & -16384)) {
				if(0 != (value & -2097152)) {
					if(0 != (value & -268435456)) {
						this.writeByte(value >>> 28 | 128, (short)-13279);
					}

					this.writeByte(value >>> 21 | 128, (short)8668);
				}

				this.writeByte(value >>> 14 | 128, (short)-5470);
			}

			this.writeByte(value >>> 7 | 128, (short)-7513);
		}

		this.writeByte(value & 127, (short)10841);
	}

	public int readUnsignedByte(int dummy) {
		return this.data[++this.position - 1] & 255;
	}

	public byte readByte(int dummy) {
		return this.data[++this.position - 1];
	}

	/**
	 * Signed big-endian: 0xFF 0xFE gives 65534, which is above 32767 and so becomes -2.
	 */
	public int readShort(byte dummy) {
		this.position += 2;
		int value = ((this.data[this.position - 2] & 255) << 8) + (this.data[this.position - 1] & 255);
		return value > 32767?value - 65536:value;
	}

	/**
	 * Byte order is bits 16-23, 24-31, 0-7, 8-15; readIntMixed3 reads this order back.
	 */
	public void writeIntMixed2(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(value >> 16);
		this.data[++this.position - 1] = (byte)(value >> 24);
		this.data[++this.position - 1] = (byte)value;
		this.data[++this.position - 1] = (byte)(value >> 8);
	}

	/**
	 * Only the low bit counts, so a stored 2 reads as false.
	 */
	public boolean readBoolean(int dummy) {
		return (this.readUnsignedByte(953878016) & 1) == 1;
	}

	public String readNullableCString(byte dummy) {
		// Peeks without consuming; a lone terminator is consumed and reads as null rather than as
		// an empty string.
		if(this.data[this.position] == 0) {
			this.position++;
			return null;
		}
		return this.readCString(910651022);
	}

	public String readZeroPrefixedString(int dummy) {
		// Requires the leading zero that writeZeroPrefixedString emits, then reads up to the
		// terminating zero.
		if(this.data[++this.position - 1] != 0) {
			throw new IllegalStateException("");
		} else {
			int start = this.position;

			while(this.data[++this.position - 1] != 0) {
				continue;
			}

			int length = this.position - start - 1;
			return length == 0 ? "" : ClientStateSender.readCp1252String(this.data, start, length, (short)-26255);
		}
	}

	/**
	 * Layout is a zero byte, a readVarInt length and that many bytes, as writeUtf8String lays them
	 * out; a length that runs past the array throws before any decoding.
	 */
	public String readLengthPrefixedString(short dummy) {
		if(this.data[++this.position - 1] != 0) {
			throw new IllegalStateException("");
		} else {
			int length = this.readVarInt(-1017425197);
			if(length + this.position > this.data.length) {
				throw new IllegalStateException("");
			} else {
				String text = ExtendedSync.decodeString(this.data, this.position, length, (byte)-72);
				this.position += length;
				return text;
			}
		}
	}

	/**
	 * One byte for -64..63 when the first byte is below 128; otherwise two bytes with the top bit
	 * set, minus 49152, giving -16384..16383.
	 */
	public int readSmartOffset64(int dummy) {
		return (this.data[this.position] & 255) < 128?this.readUnsignedByte(953878016) - 64:this.readUnsignedShort(1767116947) - 49152;
	}

	public int readInt(int dummy) {
		this.position += 4;
		return (this.data[this.position - 1] & 255) + ((this.data[this.position - 4] & 255) << 24) + ((this.data[this.position - 3] & 255) << 16) + ((this.data[this.position - 2] & 255) << 8);
	}

	/**
	 * readSmart shifted down by one: the char literal is 32769, so the one-byte form gives -1..126
	 * and the two-byte form -1..32766.
	 */
	public int readSmartOffset1(short dummy) {
		return (this.data[this.position] & 255) < 128?this.readUnsignedByte(953878016) - 1:this.readUnsignedShort(626325000) - '老';
	}

	/**
	 * Runs XTEA, 32 rounds per block, over each whole eight-byte block from offset 0 to the
	 * cursor, overwriting it in place. Bytes past the last full block stay as they are, and the
	 * cursor ends at the end of the last block: 21 bytes encrypts 16 and leaves the cursor at 16.
	 * key needs at least four entries because it is indexed by sum & 3 and sum >>> 11 & 3.
	 */
	public void xteaEncrypt(int[] key, int dummy) {
		int blocks = this.position / 8;
		this.position = 0;

		for(int block = 0; block < blocks; ++block) {
			int v0 = this.readInt(-353043483);
			int v1 = this.readInt(-353043483);
			int sum = 0;
			int delta = -1640531527;
			int rounds = 32;

			while(rounds-- > 0) {
				v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ key[sum & 3] + sum;
				sum += delta;
				v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ key[sum >>> 11 & 3] + sum;
			}

			// Steps back over the block just read so the cipher text overwrites it.
			this.position -= 8;
			this.writeInt(v0, 1878833883);
			this.writeInt(v1, 1902709148);
		}

	}

	/**
	 * A first byte with its high bit set selects a four-byte form with the sign bit cleared;
	 * otherwise two bytes give 0..32767.
	 */
	public int readSmartInt(int dummy) {
		return this.data[this.position] < 0?this.readInt(-353043483) & Integer.MAX_VALUE:this.readUnsignedShort(225298336);
	}

	/**
	 * Scans to the zero terminator and leaves the cursor just after it; the length excludes the
	 * terminator, and an empty run returns an empty string without calling the decoder.
	 */
	public String readCString(int dummy) {
		int start = this.position;

		while(this.data[++this.position - 1] != 0) {
			continue;
		}

		int length = this.position - start - 1;
		return length == 0 ? "" : ClientStateSender.readCp1252String(this.data, start, length, (short)-20630);
	}

	/**
	 * Reverses writeVarInt: each byte with its high bit set (negative as a signed byte) adds seven
	 * bits and shifts left. For 130, 44 the value becomes 2<<7 = 256, then 256|44 = 300.
	 */
	public int readVarInt(int dummy) {
		byte current = this.data[++this.position - 1];

		int value;
		for(value = 0; current < 0; current = this.data[++this.position - 1]) {
			value = (value | current & 127) << 7;
		}

		return value | current;
	}

	/**
	 * Reads little-endian seven-bit groups, least significant first, so it is not the inverse of
	 * writeVarInt: bytes 172, 2 give 44 | 2<<7 = 300.
	 */
	public int readVarIntRaw(byte dummy) {
		int value = 0;
		int shift = 0;

		int current;
		do {
			current = this.readUnsignedByte(953878016);
			value |= (current & 127) << shift;
			shift += 7;
		} while(current > 127);

		return value;
	}

	/**
	 * Inverse of xteaEncrypt over the same blocks. sum starts at -957401312, which is delta times
	 * 32 wrapped to 32 bits, the value encryption ends on, and steps back by delta each round.
	 */
	public void xteaDecrypt(int[] key, byte dummy) {
		int blocks = this.position / 8;
		this.position = 0;

		for(int block = 0; block < blocks; ++block) {
			int v0 = this.readInt(-353043483);
			int v1 = this.readInt(-353043483);
			int sum = -957401312;
			int delta = -1640531527;
			int rounds = 32;

			while(rounds-- > 0) {
				v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ sum + key[sum >>> 11 & 3];
				sum -= delta;
				v0 -= v1 + (v1 << 4 ^ v1 >>> 5) ^ sum + key[sum & 3];
			}

			this.position -= 8;
			this.writeInt(v0, 1815740539);
			this.writeInt(v1, 1924046019);
		}

	}

	/**
	 * Decrypts the whole blocks between start and end, then restores the cursor so the caller
	 * keeps its place.
	 */
	public void xteaDecryptRange(int[] key, int start, int end, int dummy) {
		int savedPosition = this.position;
		this.position = start;
		int blocks = (end - start) / 8;

		for(int block = 0; block < blocks; ++block) {
			int v0 = this.readInt(-353043483);
			int v1 = this.readInt(-353043483);
			int sum = -957401312;
			int delta = -1640531527;
			int rounds = 32;

			while(rounds-- > 0) {
				v1 -= v0 + (v0 << 4 ^ v0 >>> 5) ^ sum + key[sum >>> 11 & 3];
				sum -= delta;
				v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ sum + key[sum & 3];
			}

			this.position -= 8;
			this.writeInt(v0, 1756526463);
			this.writeInt(v1, 1586287255);
		}

		this.position = savedPosition;
	}

	/**
	 * Passes start and the current cursor to ChecksumUtil.compute, then appends the result as a
	 * big-endian int after those bytes.
	 */
	public int writeChecksum(int start, short dummy) {
		int checksum = ChecksumUtil.compute(this.data, start, this.position, 1052826451);
		this.writeInt(checksum, 1936257964);
		return checksum;
	}

	/**
	 * Treats the four bytes before the cursor as the stored checksum and compares it with one
	 * computed from offset 0 up to them; the cursor ends where it started.
	 */
	public boolean verifyChecksum(byte dummy) {
		this.position -= 4;
		int computed = ChecksumUtil.compute(this.data, 0, this.position, -116796556);
		int stored = this.readInt(-353043483);
		return computed == stored;
	}

	public void writeByteAdd128(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(value + 128);
	}

	public void writeByteNegated(int value, int dummy) {
		this.data[++this.position - 1] = (byte)(0 - value);
	}

	/**
	 * Inverse of writeByteAdd128: storing 5 gives 133, and 133-128 & 255 = 5.
	 */
	public int readUnsignedByteSub128(int dummy) {
		return this.data[++this.position - 1] - 128 & 255;
	}

	/**
	 * Inverse of writeByteNegated.
	 */
	public int readUnsignedByteNegated(byte dummy) {
		return 0 - this.data[++this.position - 1] & 255;
	}

	/**
	 * Inverse of writeByte128Minus, since 128-(128-v) = v.
	 */
	public int readUnsignedByte128Minus(byte dummy) {
		return 128 - this.data[++this.position - 1] & 255;
	}

	public byte readByteSub128(int dummy) {
		return (byte)(this.data[++this.position - 1] - 128);
	}

	public void writeShortLE(int value, int dummy) {
		this.data[++this.position - 1] = (byte)value;
		this.data[++this.position - 1] = (byte)(value >> 8);
	}

	/**
	 * High byte, then low byte plus 128; readUnsignedShortMixed2 reads it back.
	 */
	public void writeShortMixed1(int value, int dummy) {
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)(value + 128);
	}

	/**
	 * Low byte plus 128, then high byte; readShortMixed or readUnsignedShortMixed reads it back.
	 */
	public void writeShortMixed2(int value, int dummy) {
		this.data[++this.position - 1] = (byte)(value + 128);
		this.data[++this.position - 1] = (byte)(value >> 8);
	}

	public int readShortLE(int dummy) {
		this.position += 2;
		int value = (this.data[this.position - 2] & 255) + ((this.data[this.position - 1] & 255) << 8);
		return value > 32767?value - 65536:value;
	}

	public int readShortMixed(int dummy) {
		this.position += 2;
		int value = (this.data[this.position - 2] - 128 & 255) + ((this.data[this.position - 1] & 255) << 8);
		return value > 32767?value - 65536:value;
	}

	public void writeMediumMixed(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)(value >> 16);
		this.data[++this.position - 1] = (byte)value;
	}

	/**
	 * Layout is a zero byte, a writeVarInt count of encoded bytes taken from getUtf8Length, then
	 * those bytes, which is the layout readLengthPrefixedString expects. Each UTF-16 char is
	 * encoded on its own into one, two or three bytes.
	 */
	public void writeUtf8String(CharSequence text, int dummy) {
		int encodedLength = SoundSystem.getUtf8Length(text, (byte)-55);
		this.data[++this.position - 1] = 0;
		this.writeVarInt(encodedLength, (byte)3);
		int scaledPosition = this.position * 1441360663;
		byte[] buffer = this.data;
		int start = this.position;
		int length = text.length();
		int offset = start;

		for(int index = 0; index < length; ++index) {
			char current = text.charAt(index);
			if(current <= 127) {
				buffer[offset++] = (byte)current;
			} else if(current <= 2047) {
				buffer[offset++] = (byte)(192 | current >> 6);
				buffer[offset++] = (byte)(128 | current & 63);
			} else {
				buffer[offset++] = (byte)(224 | current >> 12);
				buffer[offset++] = (byte)(128 | current >> 6 & 63);
				buffer[offset++] = (byte)(128 | current & 63);
			}
		}

		this.position = (scaledPosition + (offset - start) * 1441360663) * -612074329;
	}

	/**
	 * Reads the order writeMediumMixed writes: bits 8-15, 16-23, then 0-7.
	 */
	public int readMediumMixed(int dummy) {
		this.position += 3;
		return ((this.data[this.position - 3] & 255) << 8) + ((this.data[this.position - 2] & 255) << 16) + (this.data[this.position - 1] & 255);
	}

	/**
	 * Byte order is bits 16-23, 0-7, 8-15, sign-extended from 24 bits, so 0xFFFFFF becomes -1.
	 */
	public int readSignedMediumMixed(int dummy) {
		this.position += 3;
		int value = ((this.data[this.position - 3] & 255) << 16) + ((this.data[this.position - 1] & 255) << 8) + (this.data[this.position - 2] & 255);
		return value > 8388607?value - 16777216:value;
	}

	/**
	 * Bits 8-15, 0-7, 24-31, 16-23; readIntMixed2 reverses it.
	 */
	public void writeIntMixed(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)value;
		this.data[++this.position - 1] = (byte)(value >> 24);
		this.data[++this.position - 1] = (byte)(value >> 16);
	}

	/**
	 * The bytes come least significant first, which matches writeIntLE.
	 */
	public int readIntMixed(int dummy) {
		this.position += 4;
		return (this.data[this.position - 4] & 255) + ((this.data[this.position - 2] & 255) << 16) + ((this.data[this.position - 1] & 255) << 24) + ((this.data[this.position - 3] & 255) << 8);
	}

	/**
	 * Reads the order writeIntMixed writes: bits 8-15, 0-7, 24-31, 16-23.
	 */
	public int readIntMixed2(int dummy) {
		this.position += 4;
		return ((this.data[this.position - 1] & 255) << 16) + ((this.data[this.position - 2] & 255) << 24) + ((this.data[this.position - 4] & 255) << 8) + (this.data[this.position - 3] & 255);
	}

	/**
	 * Reads the order writeIntMixed2 writes: bits 16-23, 24-31, 0-7, 8-15.
	 */
	public int readIntMixed3(short dummy) {
		this.position += 4;
		return ((this.data[this.position - 4] & 255) << 16) + ((this.data[this.position - 3] & 255) << 24) + ((this.data[this.position - 1] & 255) << 8) + (this.data[this.position - 2] & 255);
	}

	/**
	 * Consumes bytes forward but fills destination from its last slot backwards, subtracting 128
	 * from each.
	 */
	public void readBytesReversed128(byte[] destination, int offset, int length, int dummy) {
		for(int index = offset + length - 1; index >= offset; --index) {
			destination[index] = (byte)(this.data[++this.position - 1] - 128);
		}

	}

	/**
	 * Like readSmartInt, except that the two-byte value 32767 maps to -1.
	 */
	public int readSmartOrMinusOne(byte dummy) {
		if(this.data[this.position] < 0) {
			return this.readInt(-353043483) & Integer.MAX_VALUE;
		} else {
			int value = this.readUnsignedShort(982161779);
			return value == 32767?-1:value;
		}
	}

	/**
	 * Least significant byte first, sign-extended from 24 bits.
	 */
	public int readSignedMedium(int dummy) {
		this.position += 3;
		int value = (this.data[this.position - 3] & 255) + ((this.data[this.position - 1] & 255) << 16) + ((this.data[this.position - 2] & 255) << 8);
		return value > 8388607?value - 16777216:value;
	}

	public int readUnsignedShort(int dummy) {
		this.position += 2;
		return ((this.data[this.position - 2] & 255) << 8) + (this.data[this.position - 1] & 255);
	}

	public int readUnsignedShortLE(int dummy) {
		this.position += 2;
		return (this.data[this.position - 2] & 255) + ((this.data[this.position - 1] & 255) << 8);
	}

	/**
	 * Low byte with 128 subtracted comes first, then the high byte.
	 */
	public int readUnsignedShortMixed(int dummy) {
		this.position += 2;
		return (this.data[this.position - 2] - 128 & 255) + ((this.data[this.position - 1] & 255) << 8);
	}

	public void writeInt(int value, int dummy) {
		this.data[++this.position - 1] = (byte)(value >> 24);
		this.data[++this.position - 1] = (byte)(value >> 16);
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)value;
	}

	public int readUnsignedShortMixed2(byte dummy) {
		this.position += 2;
		return ((this.data[this.position - 2] & 255) << 8) + (this.data[this.position - 1] - 128 & 255);
	}

	/**
	 * A first byte below 128 means one byte, 0..127; otherwise two big-endian bytes minus 32768
	 * (the char literal), 0..32767. writeSmart produces both forms.
	 */
	public int readSmart(int dummy) {
		return (this.data[this.position] & 255) < 128?this.readUnsignedByte(953878016):this.readUnsignedShort(1065462478) - '耀';
	}

	/**
	 * Gets its array from ItemSlotType.loadDefinitionBytes rather than from the pool.
	 */
	public PacketBuffer(int size) {
		this.data = ItemSlotType.loadDefinitionBytes(size, (short)26868);
		this.position = 0;
	}

	/**
	 * Values 128..32767 go out as two bytes with 32768 added, which sets the top bit readSmart
	 * tests; anything outside 0..32767 throws.
	 */
	public void writeSmart(int value, int dummy) {
		if(value >= 0 && value < 128) {
			this.writeByte(value, (short)23587);
		} else if(value >= 0 && value < 32768) {
			this.writeShort(value + '耀', (byte)17);
		} else {
			throw new IllegalArgumentException();
		}
	}

	public float readFloat(int dummy) {
		return Float.intBitsToFloat(this.readInt(-353043483));
	}

	public void writeByte128Minus(int value, byte dummy) {
		this.data[++this.position - 1] = (byte)(128 - value);
	}

	/**
	 * Reads everything written so far as one signed big-endian BigInteger and raises it to
	 * exponent modulo modulus. It then rewrites the buffer from 0 as a two-byte length followed by
	 * the result bytes, so the array must hold the result plus two.
	 */
	public void encryptRsa(BigInteger exponent, BigInteger modulus, byte dummy) {
		int length = this.position;
		this.position = 0;
		byte[] plain = new byte[length];
		this.readBytes(plain, 0, length, -345920615);
		BigInteger plainValue = new BigInteger(plain);
		BigInteger encryptedValue = plainValue.modPow(exponent, modulus);
		byte[] encrypted = encryptedValue.toByteArray();
		this.position = 0;
		this.writeShort(encrypted.length, (byte)42);
		this.writeBytes(encrypted, 0, encrypted.length, -1887123802);
	}

	public byte readByteNegated(int dummy) {
		return (byte)(0 - this.data[++this.position - 1]);
	}

	/**
	 * Writes only the low 48 bits, most significant first.
	 */
	public void writeLong48(long value) {
		this.data[++this.position - 1] = (byte)((int)(value >> 40));
		this.data[++this.position - 1] = (byte)((int)(value >> 32));
		this.data[++this.position - 1] = (byte)((int)(value >> 24));
		this.data[++this.position - 1] = (byte)((int)(value >> 16));
		this.data[++this.position - 1] = (byte)((int)(value >> 8));
		this.data[++this.position - 1] = (byte)((int)value);
	}

	/**
	 * Adds up two-byte smarts for as long as they read 32767, so 32767 followed by 5 gives 32772.
	 */
	public int readBigSmart(int dummy) {
		int total = 0;

		int part;
		for(part = this.readSmart(1484116792); part == 32767; part = this.readSmart(547043425)) {
			total += 32767;
		}

		return total + part;
	}

	/**
	 * One-byte form of patchInt.
	 */
	public void patchByte(int length, int dummy) {
		if(length >= 0 && length <= 255) {
			this.data[this.position - length - 1] = (byte)length;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Three bytes, big-endian, unsigned.
	 */
	public int readUnsignedMediumMixed(int dummy) {
		this.position += 3;
		return ((this.data[this.position - 2] & 255) << 8) + ((this.data[this.position - 3] & 255) << 16) + (this.data[this.position - 1] & 255);
	}

	/**
	 * Eight bytes, big-endian; readLong reverses it.
	 */
	public void writeLong(long value) {
		this.data[++this.position - 1] = (byte)((int)(value >> 56));
		this.data[++this.position - 1] = (byte)((int)(value >> 48));
		this.data[++this.position - 1] = (byte)((int)(value >> 40));
		this.data[++this.position - 1] = (byte)((int)(value >> 32));
		this.data[++this.position - 1] = (byte)((int)(value >> 24));
		this.data[++this.position - 1] = (byte)((int)(value >> 16));
		this.data[++this.position - 1] = (byte)((int)(value >> 8));
		this.data[++this.position - 1] = (byte)((int)value);
	}

	/**
	 * Masking each half to unsigned keeps a negative low int from borrowing from the high half.
	 */
	public long readLong(int dummy) {
		long high = (long)this.readInt(-353043483) & 4294967295L;
		long low = (long)this.readInt(-353043483) & 4294967295L;
		return low + (high << 32);
	}

	public void readBytes(byte[] destination, int offset, int length, int dummy) {
		for(int index = offset; index < offset + length; ++index) {
			destination[index] = this.data[++this.position - 1];
		}

	}

	/**
	 * Least significant byte first, unsigned.
	 */
	public int readUnsignedMedium(int dummy) {
		this.position += 3;
		return (this.data[this.position - 3] & 255) + ((this.data[this.position - 1] & 255) << 16) + ((this.data[this.position - 2] & 255) << 8);
	}

	/**
	 * Encrypts the whole blocks between start and end as xteaEncrypt does, then restores the
	 * cursor.
	 */
	public void xteaEncryptRange(int[] key, int start, int end, int dummy) {
		int savedPosition = this.position;
		this.position = start;
		int blocks = (end - start) / 8;

		for(int block = 0; block < blocks; ++block) {
			int v0 = this.readInt(-353043483);
			int v1 = this.readInt(-353043483);
			int sum = 0;
			int delta = -1640531527;
			int rounds = 32;

			while(rounds-- > 0) {
				v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ key[sum & 3] + sum;
				sum += delta;
				v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ key[sum >>> 11 & 3] + sum;
			}

			this.position -= 8;
			this.writeInt(v0, 1825133230);
			this.writeInt(v1, 1871409671);
		}

		this.position = savedPosition;
	}

	/**
	 * Least significant byte first; readIntMixed reads it back.
	 */
	public void writeIntLE(int value, short dummy) {
		this.data[++this.position - 1] = (byte)value;
		this.data[++this.position - 1] = (byte)(value >> 8);
		this.data[++this.position - 1] = (byte)(value >> 16);
		this.data[++this.position - 1] = (byte)(value >> 24);
	}

	public byte readByte128Minus(int dummy) {
		return (byte)(128 - this.data[++this.position - 1]);
	}

	/**
	 * Copies other's bytes from 0 up to its cursor and leaves other unchanged.
	 */
	public void writeBuffer(PacketBuffer other, byte dummy) {
		this.writeBytes(other.data, 0, other.position, -1630229860);
	}

	/**
	 * Static helper that does not touch any buffer: returns false when the archive has no data for
	 * that group and file, otherwise passes the bytes to ResourceIndex.loadCacheIndex.
	 */
	public static boolean loadIfPresent(CacheArchive archive, int group, int file, int dummy) {
		byte[] fileData = archive.getFileDataAt(group, file, (byte)1);
		if(fileData == null) {
			return false;
		} else {
			ResourceIndex.loadCacheIndex(fileData, -1201846591);
			return true;
		}
	}

	static {
		// Builds both tables the same way: each byte value is shifted right eight times, and the
		// polynomial is xored in whenever the bit shifted out was 1.
		int index;
		int crc;
		int bit;
		for(index = 0; index < 256; ++index) {
			crc = index;

			for(bit = 0; bit < 8; ++bit) {
				if((crc & 1) == 1) {
					crc = crc >>> 1 ^ -306674912;
				} else {
					crc >>>= 1;
				}
			}

			crcTable[index] = crc;
		}

		crc64Table = new long[256];

		for(index = 0; index < 256; ++index) {
			long crc64 = (long)index;

			for(bit = 0; bit < 8; ++bit) {
				if(1L == (crc64 & 1L)) {
					crc64 = crc64 >>> 1 ^ 0xc96c5795d7870f42L;
				} else {
					crc64 >>>= 1;
				}
			}

			crc64Table[index] = crc64;
		}

	}
}
