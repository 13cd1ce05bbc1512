/*
 * Checks PacketBuffer's XTEA range encryption against Bouncy Castle, its RSA block against
 * BigInteger decryption with the private exponent, its CRC32 trailer against java.util.zip, and
 * the exact bytes of its variable-length integer codings when written and read back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.zip.CRC32;
import org.bouncycastle.crypto.engines.XTEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.jupiter.api.Test;

class PacketBufferTest {

	static final int[] KEY = {0x01234567, 0x89abcdef, 0xfedcba98, 0x76543210};

	/** Reference XTEA (Bouncy Castle) over whole 8-byte blocks of data[from, to). */
	static byte[] referenceXtea(byte[] data, int from, int to) {
		byte[] key = new byte[16];
		for (int i = 0; i < 16; i++) {
			// i / 4 picks the key word and 24 - i % 4 * 8 shifts the wanted byte to the bottom,
			// big-endian: i = 5 gives KEY[1] >> 16, whose low byte is 0xab.
			key[i] = (byte) (KEY[i / 4] >> 24 - i % 4 * 8);
		}
		XTEAEngine engine = new XTEAEngine();
		engine.init(true, new KeyParameter(key));
		byte[] out = data.clone();
		// A tail shorter than 8 bytes fails the bound and is left as the clone copied it.
		for (int off = from; off + 8 <= to; off += 8) {
			engine.processBlock(data, off, out, off);
		}
		return out;
	}

	static byte[] sample(int length) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) (i * 37 + 11);
		}
		return data;
	}

	@Test
	void xteaRangeEncryptsOnlyTheRangeAndKeepsPosition() {
		byte[] plain = sample(26);
		PacketBuffer buf = new PacketBuffer(plain.clone());
		buf.position = 3;
		buf.xteaEncryptRange(KEY, 5, 26, 0);
		// The range 5..26 holds 21 bytes: only the two whole blocks 5..21 are encrypted, the last
		// 5 bytes stay plain.
		assertArrayEquals(referenceXtea(plain, 5, 21), buf.data);
		assertEquals(3, buf.position);
	}

	@Test
	void rsaBlockDecryptsWithThePrivateKey() {
		BigInteger p = new BigInteger("170141183460469231731687303715884105727");
		BigInteger q = new BigInteger("618970019642690137449562111");
		BigInteger n = p.multiply(q);
		BigInteger e = BigInteger.valueOf(65537);
		// d is the inverse of e modulo (p - 1)(q - 1), so modPow(d, n) undoes an encryption with
		// e.
		BigInteger d = e.modInverse(p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE)));
		PacketBuffer buf = new PacketBuffer(new byte[100]);
		buf.writeByte(10, (short) 0);
		buf.writeInt(0x11223344, 0);
		buf.writeLong(0x0102030405060708L);
		buf.writeCString("secret", (byte) 0);
		byte[] plain = Arrays.copyOf(buf.data, buf.position);

		buf.encryptRsa(e, n, (byte) 0);
		// encryptRsa prefixes the cipher bytes with their count as two big-endian bytes.
		int length = ((buf.data[0] & 255) << 8) + (buf.data[1] & 255);
		assertEquals(2 + length, buf.position);
		byte[] cipher = Arrays.copyOfRange(buf.data, 2, 2 + length);
		// The plaintext starts with byte 10, a positive leading byte, so toByteArray adds no sign
		// byte and matches plain exactly.
		assertArrayEquals(plain, new BigInteger(cipher).modPow(d, n).toByteArray());
	}

	@Test
	void checksumIsCrc32OfEverythingBeforeIt() {
		PacketBuffer buf = new PacketBuffer(new byte[20]);
		buf.writeBytes(sample(12), 0, 12, 0);
		int written = buf.writeChecksum(0, (short) 0);
		CRC32 crc = new CRC32();
		crc.update(sample(12), 0, 12);
		// getValue is an unsigned 32-bit value in a long; the cast keeps its low 32 bits to
		// compare with the int returned.
		assertEquals((int) crc.getValue(), written);
		assertEquals(16, buf.position);
	}

	@Test
	void variableLengthCodingsSwitchFormAtTheirBoundaries() {
		PacketBuffer buf = new PacketBuffer(new byte[32]);
		buf.writeSmart(127, 0);
		buf.writeSmart(128, 0);
		buf.writeVarInt(300, (byte) 0);
		buf.writeVarInt(-1, (byte) 0);
		buf.writeShort(32767 + 32768, (byte) 0);
		buf.writeSmart(7233, 0);
		// 127 fits one byte; 128 takes two, 0x8080; 300 is 2 * 128 + 44, written high group first
		// with the continuation bit, 0x82 0x2c; -1 takes five bytes.
		assertArrayEquals(new byte[] {127, (byte) 0x80, (byte) 0x80, (byte) 0x82, 0x2c,
				(byte) 0x8f, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0x7f}, Arrays.copyOf(buf.data, 10));
		assertThrows(IllegalArgumentException.class, () -> buf.writeSmart(32768, 0));

		buf.position = 0;
		assertEquals(127, buf.readSmart(0));
		assertEquals(128, buf.readSmart(0));
		assertEquals(300, buf.readVarInt(0));
		assertEquals(-1, buf.readVarInt(0));
		// Bytes 10..13 hold 0xffff and then the smart of 7233; the 40000 read is 32767 + 7233, and
		// position 14 shows all four bytes were taken.
		assertEquals(40000, buf.readBigSmart(0));
		assertEquals(14, buf.position);
	}
}
