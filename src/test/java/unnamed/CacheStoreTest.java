/*
 * Stores an index table and two groups through one group loader, waits for the shared work queue
 * to empty, then opens a second loader on the same files and checks that it reads both groups back
 * without asking for the table or group 0. The start helper clears FileStore.cachedFiles and
 * reopens the data file and both index files for each loader.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The disk cache: what the update server sent is written by the disk worker and read back at the next start. */
class CacheStoreTest {

	@TempDir
	Path dir;

	static CacheGroupLoader start(int archive) throws Exception {
		FileStore.cachedFiles.clear();
		CachedFileStream data = client.openCacheFile("data", 5200);
		CacheSource tables = new CacheSource(255, data, client.openCacheFile("index255", 6000), 500000);
		CacheSource groups = new CacheSource(archive, data, client.openCacheFile("index" + archive, 6000), 1000000);
		return new CacheGroupLoader(groups, tables, archive, false, false, false, false);
	}

	@Test
	void downloadedTableAndGroupsAreReadFromDiskAtTheNextStart() throws Exception {
		FileStore.initialized = true;
		FileStore.directory = dir.toFile();
		String text = CacheArchiveTest.TEXT.repeat(20);
		byte[] group0 = CacheArchiveTest.reply(CacheArchiveTest.container(0, text.getBytes(StandardCharsets.ISO_8859_1)), 0x0102);
		byte[] group3 = CacheArchiveTest.reply(CacheArchiveTest.container(0, CacheArchiveTest.splitGroup()), 0x0304);
		byte[] table = CacheArchiveTest.table(7, group0, group3);

		CacheGroupLoader first = start(30);
		first.expectedCrc = CacheArchiveTest.crc(table, table.length);
		first.expectedVersion = 7;
		first.storeFile(30, table, true, false, (byte) 0);
		first.storeFile(0, group0.clone(), false, false, (byte) 0);
		first.storeFile(3, group3.clone(), false, false, (byte) 0);
		// Polls at most 500 times, 10 ms apart, until the disk worker has taken every queued
		// write; the second loader reads the files only after this.
		for (int tries = 0; tries < 500 && !WorkQueue.queue.isEmpty(); ++tries) {
			Thread.sleep(10);
		}

		CacheGroupLoader next = start(30);
		next.requestMissing(CacheArchiveTest.crc(table, table.length), 7, 0);
		for (int tries = 0; tries < 500 && !next.isReady(0); ++tries) {
			Thread.sleep(10);
			StaticObject.processQueue((byte) 0);
		}
		assertTrue(next.isReady(0));
		assertEquals(text, new String(next.getFileDataAt(0, 0, (byte) 0), StandardCharsets.ISO_8859_1));
		assertEquals("XYZW", new String(next.getFileDataAt(3, 2, (byte) 0), StandardCharsets.ISO_8859_1));
		// Archive 255 holds table 30, so these two checks show that the table and group 0 came
		// from disk rather than from a request.
		assertFalse(CacheArchiveTest.requested(255, 30));
		assertFalse(CacheArchiveTest.requested(30, 0));
	}
}
