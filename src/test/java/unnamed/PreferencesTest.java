/*
 * Points FileStore at a JUnit temporary directory and checks saved state by round trip:
 * PlayerSettings setters write preferences.dat and loadArchive reads it into a new object; a short
 * or higher-numbered file yields defaults; and PersistentStore writes the client variables its
 * config marks persistent, which a new store reads back.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PreferencesTest {

	@TempDir
	Path dir;

	/**
	 * Runs before each test, so each gets its own empty directory and no file cached by an earlier
	 * test.
	 */
	@BeforeEach
	void cacheDirectory() {
		FileStore.initialized = true;
		FileStore.directory = dir.toFile();
		FileStore.cachedFiles.clear();
	}

	@Test
	void everySettingIsSavedAndReadBackOnTheNextStart() {
		PlayerSettings settings = ClientUi.settings = new PlayerSettings();
		settings.setSelected(true, (byte) 0);
		settings.setName("Zezima", 0);
		settings.setEnabled(true, (byte) 0);
		settings.setGamma(0.6);
		settings.setColorA(200, (byte) 0);
		settings.setLocked(true, 0);
		settings.setOwnerId(123456, (byte) 0);
		// The file is already written here, with no separate save call made.
		assertTrue(new File(dir.toFile(), "preferences.dat").length() > 0);

		PlayerSettings read = ScriptOpcodeC.loadArchive((short) 0);

		assertNotSame(settings, read);
		assertTrue(read.isSelected((short) 0));
		// Never set, so the default false comes back.
		assertFalse(read.isHidden(0));
		assertEquals("Zezima", read.name);
		assertTrue(read.isEnabled((short) 0));
		assertEquals(0.6, read.getGamma((byte) 0), 1e-9);
		assertEquals(200, read.getColorA(0));
		// colorB was never set; 127 is the value read back.
		assertEquals(127, read.getColorB(0));
		assertTrue(read.isLocked((byte) 0));
		assertEquals(123456, read.getOwnerId(0));
	}

	@Test
	void unreadableOrNewerFileGivesDefaults() throws Exception {
		Path file = dir.resolve("preferences.dat");
		// A file cut short: loading falls back to defaults instead of failing.
		Files.write(file, new byte[] {10, 1, 0, 3, 5});
		PlayerSettings truncated = ScriptOpcodeC.loadArchive((short) 0);
		assertFalse(truncated.isSelected((short) 0));

		// A leading 11 is handled like an unknown newer format: every field, gamma 0.8 included,
		// keeps its default.
		Files.write(file, new byte[] {11, 1, 1, 3, 0});
		PlayerSettings newer = ScriptOpcodeC.loadArchive((short) 0);
		assertFalse(newer.isSelected((short) 0));
		assertEquals(0.8, newer.getGamma((byte) 0), 1e-9);
	}

	@Test
	void savedClientVariablesOfEveryTypeComeBackOnTheNextStart() throws Exception {
		// Client variables 0-2 persistent (ConfigDefinition opcode 2), 3 not.
		byte[] persistent = {2, 0};
		ConfigDefinition.archive = Archives.configs = CacheArchiveTest.archiveWith(2, 19, persistent, persistent, persistent, new byte[1]);
		ConfigDefinition.cache.clear();
		PersistentStore store = HttpMethod.cacheLoader = new PersistentStore();
		store.putInt(0, 42, 0);
		// 1L << 40 does not fit an int, so it goes into values directly.
		store.values.put(1, 1L << 40);
		store.putString(2, "kept", 0);
		store.putInt(3, 7, 0);
		assertTrue(store.isDirty((byte) 0));
		LoadTask.flushSettings((byte) 0);
		assertFalse(store.isDirty((byte) 0));

		// A store built after the flush already holds the saved values.
		PersistentStore read = new PersistentStore();
		assertEquals(42, read.getInt(0, 0));
		assertEquals(1L << 40, read.values.get(1));
		assertEquals("kept", read.getString(2, (byte) 0));
		// Variable 3 is not persistent, so it was not saved and reads as -1.
		assertEquals(-1, read.getInt(3, 0));
	}
}
