/*
 * Builds cache containers, reference tables and update-server replies byte by byte with
 * PacketBuffer. It then feeds them to CacheGroupLoader.onFileReceived and checks what the loader
 * stores, requests again and returns. container wraps raw bytes with a type and lengths, and reply
 * appends a version. table and archiveWith describe groups whose CRCs are taken over those replies
 * minus the version bytes. Each test hands over the table first with a null source, then the
 * groups with REMOTE; requested checks ServerState.urgentQueue for a repeat request.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.zip.CRC32;
import java.util.zip.GZIPOutputStream;
import org.junit.jupiter.api.Test;

/**
 * A reference table read and groups split through CacheGroupLoader, as the update-server replies
 * reach it: the table, then group 3 (gzip, two files in two chunks) and group 0 (bzip2, one file).
 */
class CacheArchiveTest {

	static final String TEXT = "bzip2 inside a cache container, bzip2 inside a cache container.";
	// bzip2 -9 of TEXT without its "BZh9" file header, as the containers store it.
	static final String BZIP2 = "31415926535983767ef80000099980400510003e61dc102000405551a31a4626429a"
			+ "646262624253493659516696eb8872c2ec32869555b41b5127c836fc5dc914e142420dd9fbe0";
	static final byte[] GROUP3 = "abXYZcdeW".getBytes(StandardCharsets.ISO_8859_1);
	static final CacheSource REMOTE = new CacheSource(1, null, null, 0);

	/**
	 * The cast keeps the low 32 bits of the CRC-32, so a checksum at or above 2^31 becomes
	 * negative, the same value writeInt stores in a table.
	 */
	static int crc(byte[] data, int length) {
		CRC32 crc = new CRC32();
		crc.update(data, 0, length);
		return (int) crc.getValue();
	}

	static byte[] container(int type, byte[] raw) throws Exception {
		byte[] packed = raw;
		// Type 1 ignores raw's contents and stores the fixed BZIP2 bytes, so it only matches when
		// raw is TEXT; raw.length is still written as the unpacked size.
		if (type == 1) {
			packed = HexFormat.of().parseHex(BZIP2);
		} else if (type == 2) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
				gzip.write(raw);
			}
			packed = out.toByteArray();
		}
		// Nine bytes cover the largest header (type, packed length and unpacked length); copying
		// up to position drops the four unused bytes of an uncompressed container.
		PacketBuffer buf = new PacketBuffer(new byte[packed.length + 9]);
		buf.writeByte(type, (short) 0);
		buf.writeInt(packed.length, 0);
		if (type != 0) {
			buf.writeInt(raw.length, 0);
		}
		buf.writeBytes(packed, 0, packed.length, 0);
		return Arrays.copyOf(buf.data, buf.position);
	}

	/** The group as the update server sends it: its container, then its two-byte version. */
	static byte[] reply(byte[] container, int version) {
		byte[] data = Arrays.copyOf(container, container.length + 2);
		// Big-endian, so version 0x0102 ends the reply with 0x01 then 0x02.
		data[data.length - 2] = (byte) (version >> 8);
		data[data.length - 1] = (byte) version;
		return data;
	}

	/** Format 6 named table: groups 0 ("text", file 0) and 3 ("title", files 0 and 2, two chunks). */
	static byte[] table(int version, byte[] group0, byte[] group3) throws Exception {
		PacketBuffer buf = new PacketBuffer(new byte[200]);
		buf.writeByte(6, (short) 0);
		buf.writeInt(version, 0);
		buf.writeByte(1, (short) 0);
		// Two groups, with ids stored as deltas: 0, then 3 - 0 = 3.
		buf.writeShort(2, (byte) 0);
		buf.writeShort(0, (byte) 0);
		buf.writeShort(3, (byte) 0);
		buf.writeInt("text".hashCode(), 0);
		buf.writeInt("title".hashCode(), 0);
		// Group CRCs leave out the two version bytes that reply appends, while loader checksums
		// every byte of the table.
		buf.writeInt(crc(group0, group0.length - 2), 0);
		buf.writeInt(crc(group3, group3.length - 2), 0);
		// These versions must equal the ones each group's reply carries, or the group is rejected
		// as in the third test.
		buf.writeInt(0x0102, 0);
		buf.writeInt(0x0304, 0);
		// File counts 1 and 2, then id deltas: group 0 holds id 0, group 3 ids 0 and 0 + 2 = 2, so
		// group 3 has no file 1.
		buf.writeShort(1, (byte) 0);
		buf.writeShort(2, (byte) 0);
		buf.writeShort(0, (byte) 0);
		buf.writeShort(0, (byte) 0);
		buf.writeShort(2, (byte) 0);
		// Name hashes follow file order: body for group 0, then logo and bg for group 3.
		buf.writeInt("body".hashCode(), 0);
		buf.writeInt("logo".hashCode(), 0);
		buf.writeInt("bg".hashCode(), 0);
		return container(0, Arrays.copyOf(buf.data, buf.position));
	}

	static byte[] splitGroup() throws Exception {
		PacketBuffer buf = new PacketBuffer(new byte[40]);
		buf.writeBytes(GROUP3, 0, GROUP3.length, 0);
		// Chunk 0 holds "ab" and "XYZ", chunk 1 "cde" and "W"; sizes are deltas within a chunk.
		buf.writeInt(2, 0);
		buf.writeInt(1, 0);
		buf.writeInt(3, 0);
		// Chunk 1 restarts at 3, then 3 - 2 = 1; joining each file's pieces gives "abcde" and
		// "XYZW", which the table lists as file ids 0 and 2.
		buf.writeInt(-2, 0);
		buf.writeByte(2, (short) 0);
		return Arrays.copyOf(buf.data, buf.position);
	}

	static CacheGroupLoader loader(int id, byte[] table, int version) {
		// The expected CRC and version are set directly, so the received table is checked against
		// the CRC of all its bytes and the version given here.
		CacheGroupLoader archive = new CacheGroupLoader(null, null, id, false, false, false, false);
		archive.expectedCrc = crc(table, table.length);
		archive.expectedVersion = version;
		return archive;
	}

	static CacheGroupLoader archiveWith(int id, byte[]... files) throws Exception {
		return archiveWith(id, 0, files);
	}

	/** An archive whose only group holds the given files 0, 1, ... (format 5, unnamed). */
	static CacheGroupLoader archiveWith(int id, int groupId, byte[]... files) throws Exception {
		byte[] raw = files[0];
		if (files.length > 1) {
			// One chunk: the files back to back, then their sizes as deltas and the chunk count.
			PacketBuffer packed = new PacketBuffer(new byte[65536]);
			for (byte[] file : files) {
				packed.writeBytes(file, 0, file.length, 0);
			}
			// Running deltas: sizes 4 and 6 are written as 4 and 2, and summing them back gives
			// each size.
			int previous = 0;
			for (byte[] file : files) {
				packed.writeInt(file.length - previous, 0);
				previous = file.length;
			}
			packed.writeByte(1, (short) 0);
			raw = Arrays.copyOf(packed.data, packed.position);
		}
		byte[] group = reply(container(0, raw), 1);
		PacketBuffer buf = new PacketBuffer(new byte[100]);
		// This format 5 table writes no table version, and loader is given 0; flags 0 means no
		// name hashes follow.
		buf.writeByte(5, (short) 0);
		buf.writeByte(0, (short) 0);
		buf.writeShort(1, (byte) 0);
		buf.writeShort(groupId, (byte) 0);
		buf.writeInt(crc(group, group.length - 2), 0);
		// Group version 1 matches the reply built above.
		buf.writeInt(1, 0);
		buf.writeShort(files.length, (byte) 0);
		for (int i = 0; i < files.length; i++) {
			// Deltas 0, 1, 1, ... give file ids 0 to files.length - 1.
			buf.writeShort(i == 0 ? 0 : 1, (byte) 0);
		}
		byte[] table = container(0, Arrays.copyOf(buf.data, buf.position));
		CacheGroupLoader archive = loader(id, table, 0);
		archive.onFileReceived(null, id, table, true, (byte) 0);
		archive.onFileReceived(REMOTE, groupId, group, true, (byte) 0);
		return archive;
	}

	static boolean requested(int archive, int group) {
		// The archive sits in the high 16 bits: archive 255, group 21 gives 0xFF0015; the tests
		// look up table requests under archive 255.
		return ServerState.urgentQueue.find((archive << 16) + group) != null;
	}

	@Test
	void tableReadGroupsVerifiedAndSplitIntoFiles() throws Exception {
		byte[] group0 = reply(container(1, TEXT.getBytes(StandardCharsets.ISO_8859_1)), 0x0102);
		byte[] group3 = reply(container(2, splitGroup()), 0x0304);
		byte[] table = table(7, group0, group3);
		CacheGroupLoader archive = loader(20, table, 7);

		// Groups then arrive out of id order, 3 before 0.
		archive.onFileReceived(null, 20, table, true, (byte) 0);
		assertEquals(100, archive.getReadiness(0));
		assertEquals(4, archive.getGroupCount(0));
		archive.onFileReceived(REMOTE, 3, group3, true, (byte) 0);
		archive.onFileReceived(REMOTE, 0, group0, true, (byte) 0);

		int title = archive.getGroupId("title", (byte) 0);
		assertEquals(3, title);
		assertEquals(2, archive.getFileIdIn(title, "bg", 0));
		// File 0 of group 3 is its two chunk pieces joined.
		assertEquals("abcde", new String(archive.getFileDataAt(3, 0, (byte) 0), StandardCharsets.ISO_8859_1));
		assertEquals("XYZW", new String(archive.getFileDataAt(3, 2, (byte) 0), StandardCharsets.ISO_8859_1));
		// Id 1 is not listed for group 3 in the table.
		assertNull(archive.getFileDataAt(3, 1, (byte) 0));
		assertEquals(TEXT, new String(archive.getFileData("text", "body", (byte) 0), StandardCharsets.ISO_8859_1));
	}

	@Test
	void tableWithWrongCrcOrVersionIsRequestedAgain() throws Exception {
		byte[] group = reply(container(0, new byte[1]), 0);
		byte[] table = table(7, group, group);
		CacheGroupLoader archive = loader(21, table, 7);
		// One off from the table's real CRC, so the table must be refused.
		archive.expectedCrc++;
		archive.onFileReceived(null, 21, table, true, (byte) 0);
		assertTrue(requested(255, 21));
		assertNull(archive.loadedData);

		// The table carries version 7 while 8 is expected.
		archive = loader(22, table, 8);
		archive.onFileReceived(null, 22, table, true, (byte) 0);
		assertTrue(requested(255, 22));
		assertNotEquals(100, archive.getReadiness(0));
	}

	@Test
	void groupWithWrongCrcOrVersionIsDroppedAndRequestedAgain() throws Exception {
		byte[] group0 = reply(container(0, new byte[] {1, 2, 3}), 0x0102);
		byte[] group3 = reply(container(0, splitGroup()), 0x0304);
		byte[] table = table(7, group0, group3);
		CacheGroupLoader archive = loader(23, table, 7);
		archive.onFileReceived(null, 23, table, true, (byte) 0);

		// Index 7 is the last data byte after the five-byte uncompressed header, so the CRC no
		// longer matches.
		group0[7] ^= 1;
		archive.onFileReceived(REMOTE, 0, group0, true, (byte) 0);
		assertTrue(requested(23, 0));
		assertNull(archive.loadedData[0]);

		// Bumps the low version byte from 0x04 to 0x05; the CRC skips it and still matches.
		group3[group3.length - 1]++;
		archive.onFileReceived(REMOTE, 3, group3, true, (byte) 0);
		assertTrue(requested(23, 3));
		assertFalse(archive.isFileLoaded(3, 0));
	}

	@Test
	void keyedGroupIsDecryptedPastItsHeaderBeforeUnpacking() throws Exception {
		byte[] plain = PacketBufferTest.sample(16);
		// An uncompressed container of 16 bytes is 21 long with a 5-byte header, so 5 and 21 bound
		// its data; the table CRC is then taken over the sealed bytes.
		byte[] sealed = PacketBufferTest.referenceXtea(container(0, plain), 5, 21);
		byte[] group0 = reply(sealed, 0x0102);
		byte[] table = table(7, group0, reply(container(0, new byte[1]), 0x0304));
		CacheGroupLoader archive = loader(25, table, 7);
		archive.onFileReceived(null, 25, table, true, (byte) 0);
		archive.onFileReceived(REMOTE, 0, group0, true, (byte) 0);
		// The CRC matched the sealed bytes on receipt, and KEY is only supplied when the file is
		// read.
		assertArrayEquals(plain, archive.getFile(0, 0, PacketBufferTest.KEY, (byte) 0));
	}

	@Test
	void containersWithBadHeadersAreRejected() throws Exception {
		byte[] gzip = container(2, new byte[10]);
		// Index 9 is the first byte of the gzip stream after the nine-byte header, so the stream
		// no longer starts as gzip.
		gzip[9] = 0;
		byte[] negative = container(0, new byte[2]);
		// Sets the first byte of the four-byte stored length to 0xFF.
		negative[1] = -1;
		byte[] group0 = reply(gzip, 0x0102);
		byte[] group3 = reply(negative, 0x0304);
		// The table is built from the corrupted replies, so their CRCs match and the faults only
		// surface when a file is unpacked.
		byte[] table = table(7, group0, group3);
		CacheGroupLoader archive = loader(26, table, 7);
		archive.onFileReceived(null, 26, table, true, (byte) 0);
		archive.onFileReceived(REMOTE, 0, group0, true, (byte) 0);
		archive.onFileReceived(REMOTE, 3, group3, true, (byte) 0);
		assertThrows(RuntimeException.class, () -> archive.getFileDataAt(0, 0, (byte) 0));
		assertThrows(RuntimeException.class, () -> archive.getFileDataAt(3, 0, (byte) 0));
	}

	@Test
	void splitTableLargerThanTheGroupIsRejected() throws Exception {
		byte[] bad = splitGroup();
		// Overwrites a byte of the first size entry, which starts right after the nine data bytes,
		// so the sizes no longer fit inside them.
		bad[GROUP3.length + 3] = 9;
		byte[] group0 = reply(container(0, new byte[1]), 0x0102);
		byte[] group3 = reply(container(0, bad), 0x0304);
		byte[] table = table(7, group0, group3);
		CacheGroupLoader archive = loader(24, table, 7);
		archive.onFileReceived(null, 24, table, true, (byte) 0);
		archive.onFileReceived(REMOTE, 3, group3, true, (byte) 0);
		assertThrows(RuntimeException.class, () -> archive.getFileDataAt(3, 0, (byte) 0));
	}
}
