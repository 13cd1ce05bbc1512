/*
 * Keeps integer, long and string values keyed by config id. A per-key persistent flag, read from
 * config group 19, decides which keys are saved. The constructor builds the flags and the group 15
 * string slots, then loads the file. putInt marks the store dirty for persistent keys, and
 * autoSave calls save once it is dirty and a minute has passed since the last save. load and save
 * both open the store through openChannel and close it whether or not reading or writing fails.
 */
package unnamed;

import java.io.EOFException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class PersistentStore {

	/**
	 * Opens the store named "2" in the current storage location; save passes true and load passes
	 * false.
	 */
	FileStore openChannel(boolean b, int dummy) {
		return Loader.openStore("2", StorageConfig.current.location, b, (byte) 4);
	}

	Map values;
	boolean[] persistentKeys;
	String[] stringValues;
	// second appearance recolour targets, one palette per colour slot (see ColorPalettes)
	public static short[][] tables = {{0}, {0}, {0}, {0}, {0}};

	/**
	 * Returns -1 for an absent key and for a key holding a non-Integer value, so neither can be
	 * told from a stored -1.
	 */
	int getInt(int key, int dummy) {
		if (this.values.get(key) instanceof Integer) {
			return (Integer) this.values.get(key);
		}
		return -1;
	}

	/**
	 * Unlike putInt this never sets dirty, so a string change alone does not trigger autoSave.
	 */
	void putString(int key, String string, int dummy) {
		this.values.put(key, string);
	}

	@Deprecated
	void putStringAt(int key, String string, int dummy) {
		// The indexed string slots are separate from values: save never writes them and
		// clearTransient nulls them. The key must be below the group 15 file count.
		this.stringValues[key] = string;
	}

	@Deprecated
	String getStringAt(int key, int dummy) {
		return this.stringValues[key];
	}

	/**
	 * Removes values only for non-persistent keys below the flag count, and nulls every string
	 * slot.
	 */
	void clearTransient(int dummy) {
		for (int key = 0; key < this.persistentKeys.length; ++key) {
			if (!this.persistentKeys[key]) {
				this.values.remove(key);
			}
		}
		for (int i = 0; i < this.stringValues.length; ++i) {
			this.stringValues[i] = null;
		}
	}

	/**
	 * Reads the whole file, then decodes by its version byte. Version 2 entries carry a type id
	 * and a typed value. Versions 0 and 1 carry int entries followed by string entries that are
	 * read and discarded. Entries whose key is not persistent are read but not kept.
	 */
	void load(int dummy) {
		FileStore fileStore = this.openChannel(false, -844143420);
		boolean readable = false;
		boolean validVersion = false;
		try {
			byte[] data = new byte[(int) fileStore.length((byte) -53)];
			int total = 0;
			// Loops because read may return fewer bytes than asked; -1 before the buffer fills
			// becomes an EOFException, handled below as a failed load.
			while (total < data.length) {
				int read = fileStore.read(data, total, data.length - total, -230744275);
				if (read == -1) {
					throw new EOFException();
				}
				total += read;
			}
			PacketBuffer buffer = new PacketBuffer(data);
			// An empty file leaves readable false, so nothing is decoded.
			readable = buffer.data.length - buffer.position >= 1;
			if (readable) {
				int version = buffer.readUnsignedByte(953878016);
				// A version above 2 is ignored, leaving values untouched.
				validVersion = version >= 0 && version <= 2;
				if (validVersion) {
					if (version >= 2) {
						int count3 = buffer.readUnsignedShort(1953838395);
						for (int l = 0; l < count3; ++l) {
							int key = buffer.readUnsignedShort(1357148451);
							int typeId = buffer.readUnsignedByte(953878016);
							// The type id selects a ValueType, whose reader consumes the value
							// bytes that follow.
							ValueType type = (ValueType) Cache.findById(ValueType.values((short) -496), typeId, 1856791781);
							Object value = type.read(buffer, -648341479);
							if (this.persistentKeys[key]) {
								this.values.put(key, value);
							}
						}
					} else {
						int count3 = buffer.readUnsignedShort(340829119);
						for (int l = 0; l < count3; ++l) {
							int key = buffer.readUnsignedShort(1591847767);
							int value = buffer.readInt(-353043483);
							if (this.persistentKeys[key]) {
								this.values.put(key, value);
							}
						}
						// older format string entries are skipped
						count3 = buffer.readUnsignedShort(951676331);
						for (int j = 0; j < count3; ++j) {
							buffer.readUnsignedShort(1371919579);
							buffer.readCString(2020714392);
						}
					}
				}
			}
		} catch (Exception ex2) {
			try {
				fileStore.close(-1775712068);
			} catch (Exception ex) {
			}
			// A failed read still clears dirty, as a successful load does; other Throwables are
			// rethrown after closing.
			this.dirty = false;
			return;
		} catch (Throwable t) {
			try {
				fileStore.close(171767428);
			} catch (Exception ex3) {
			}
			throw t;
		}
		// The early returns for empty or unknown-version data close the file but leave dirty as it
		// was.
		if (!readable) {
			try {
				fileStore.close(-2036198275);
			} catch (Exception e) {
			}
			return;
		}
		if (!validVersion) {
			try {
				fileStore.close(534611992);
			} catch (Exception e) {
			}
			return;
		}
		try {
			fileStore.close(-1172244791);
		} catch (Exception e) {
		}
		this.dirty = false;
	}

	/**
	 * Makes two passes over values. The first sums the exact buffer size and counts persistent
	 * entries. The second writes version byte 2, the count, then each entry's key, type id and
	 * encoded value. The output is always version 2, the format load's first branch reads.
	 */
	void save(byte dummy) {
		FileStore fileStore = this.openChannel(true, -836020576);
		boolean written = false;
		try {
			// 3 bytes of header; each entry adds 3 for key and type, plus 4 for an Integer, 8 for a Long. For
			// example, two int entries come to 3 + 2 * 7 = 17 bytes.
			int size = 3;
			int count = 0;
			for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
				int key = (Integer) entry.getKey();
				if (this.persistentKeys[key]) {
					Object value = entry.getValue();
					size += 3;
					if (value instanceof Integer) {
						size += 4;
					} else if (value instanceof Long) {
						size += 8;
					} else if (value instanceof String) {
						// A string adds whatever length DownloadManager.cstringLength reports for
						// it.
						size += DownloadManager.cstringLength((String) value, (byte) 2);
					}
					++count;
				}
			}
			PacketBuffer buffer = new PacketBuffer(size);
			buffer.writeByte(2, (short) 4343);
			buffer.writeShort(count, (byte) 75);
			for (Map.Entry entry : (Set<Map.Entry>) this.values.entrySet()) {
				int key = (Integer) entry.getKey();
				if (this.persistentKeys[key]) {
					buffer.writeShort(key, (byte) 19);
					Object value = entry.getValue();
					// The value's runtime class is mapped to its ValueType, and its id byte is
					// what load's version 2 branch reads back.
					buffer.writeByte(ValueType.fromClass(value.getClass(), (byte) 70).id, (short) 11471);
					ValueType vt = ValueType.fromClass(value.getClass(), (byte) 97);
					if (null == vt) {
						throw new IllegalArgumentException();
					}
					vt.codec.write(value, buffer, (byte) 10);
				}
			}
			fileStore.write(buffer.data, 0, buffer.position, -1473101583);
			written = true;
		} catch (Exception ex) {
			try {
				// After a failed write the store is closed here, and dirty is still cleared and
				// lastSaveTime updated below, so autoSave waits another minute.
				fileStore.close(-1025962003);
			} catch (Exception ex2) {
			}
		} catch (Throwable t) {
			try {
				fileStore.close(-2125620396);
			} catch (Exception ex2) {
			}
			throw t;
		}
		// The close here runs only after a successful write, since the catch already closed the
		// store on failure.
		if (written) {
			try {
				fileStore.close(-754951759);
			} catch (Exception e) {
			}
		}
		this.dirty = false;
		this.lastSaveTime = SlotRegistry.getSyncedTime(-1867500284);
	}

	long lastSaveTime;
	boolean dirty;

	{
		this.dirty = false;
	}

	String getString(int key, byte dummy) {
		if (this.values.get(key) instanceof String) {
			return (String) this.values.get(key);
		}
		return "";
	}

	void autoSave(int dummy) {
		// Example: with lastSaveTime 100000 ms, a dirty store saves only once the synced time
		// exceeds 160000.
		if (this.dirty && this.lastSaveTime < SlotRegistry.getSyncedTime(-1867500284) - 60000L) {
			this.save((byte) 114);
		}
	}

	boolean isDirty(byte dummy) {
		return this.dirty;
	}

	/**
	 * A key at or above the group 19 file count throws ArrayIndexOutOfBoundsException at the flag
	 * lookup, after the value was already stored.
	 */
	void putInt(int key, int value, int dummy) {
		this.values.put(key, value);
		if (this.persistentKeys[key]) {
			this.dirty = true;
		}
	}

	/**
	 * For each id in group 19, takes the definition from ConfigDefinition.cache, or decodes and
	 * caches it (left empty if its file is missing), and copies its persistent flag. Group 15
	 * without indexes gives zero string slots. load runs last because it needs persistentKeys.
	 */
	PersistentStore() {
		ConfigDefinition definition;
		int count = Archives.configs.getFileCount(19, -976119682);
		this.values = new HashMap();
		this.persistentKeys = new boolean[count];
		for (int id = 0; id < count; ++id) {
			ConfigDefinition cached = (ConfigDefinition) ConfigDefinition.cache.get(id);
			if (null != cached) {
				definition = cached;
			} else {
				byte[] data = ConfigDefinition.archive.getFileDataAt(19, id, (byte) 1);
				ConfigDefinition result = new ConfigDefinition();
				if (data != null) {
					PacketBuffer buffer = new PacketBuffer(data);
					result.decode(buffer, 865098803);
				}
				ConfigDefinition.cache.put(result, id);
				cached = result;
				definition = cached;
			}
			this.persistentKeys[id] = definition.persistent;
		}
		int k = 0;
		if (Archives.configs.hasIndexes(15, (byte) 124)) {
			k = Archives.configs.getFileCount(15, -277452390);
		}
		this.stringValues = new String[k];
		this.load(-927723462);
	}
}
