package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The disk cache: archives sharing one data file of 520-byte sectors, each with its own index. */
class CacheStoreTest {

	@TempDir
	Path dir;

	static byte[] pattern(int length, int seed) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = (byte) (i * seed + i / 7);
		}
		return data;
	}

	@Test
	void groupsWrittenAcrossSectorsReadBackPerArchiveAndAfterReopening() throws Exception {
		FileStore.initialized = true;
		FileStore.directory = dir.toFile();
		FileStore.cachedFiles.clear();
		CachedFileStream data = client.openCacheFile("data", 5200);
		CachedFileStream index3 = client.openCacheFile("index3", 6000);
		CachedFileStream index5 = client.openCacheFile("index5", 6000);
		CacheSource models = new CacheSource(3, data, index3, 1000000);
		CacheSource maps = new CacheSource(5, data, index5, 1000000);
		byte[] big = pattern(1200, 3), other = pattern(600, 5), wideId = pattern(700, 11), small = pattern(100, 13);

		assertTrue(models.write(1, big, big.length));
		assertTrue(maps.write(1, other, other.length));
		assertTrue(models.write(70000, wideId, wideId.length));
		assertArrayEquals(big, models.read(1, 0));
		assertArrayEquals(other, maps.read(1, 0));
		assertArrayEquals(wideId, models.read(70000, 0));
		assertNull(maps.read(2, 0));

		assertTrue(models.write(1, small, small.length));
		assertArrayEquals(small, models.read(1, 0));
		assertArrayEquals(other, maps.read(1, 0));

		// An index entry pointing into another archive's sectors is refused.
		byte[] entry = {0, 2, 88, 0, 0, 1};
		index5.seek(6L);
		index5.write(entry, 0, 6, 0);
		assertNull(maps.read(1, 0));

		data.close(0);
		index3.close(0);
		FileStore.cachedFiles.clear();
		CacheSource reopened = new CacheSource(3, client.openCacheFile("data", 5200), client.openCacheFile("index3", 6000), 1000000);
		assertArrayEquals(small, reopened.read(1, 0));
		assertArrayEquals(wideId, reopened.read(70000, 0));
	}
}
