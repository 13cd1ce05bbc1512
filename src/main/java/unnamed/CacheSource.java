/*
 * Reads and writes the files of one archive in the sector-based disk store. read looks up a file's
 * index entry, then follows its sector chain, checking each header's id, part number and archive
 * id. write first tries to reuse the file's existing chain; if that pass fails, it writes a new
 * chain at the end of the data file. sectorBuffer is a single static buffer for all instances, and
 * both operations hold the data file's lock while using it.
 */
package unnamed;

import java.io.IOException;

/**
 * Disk store of one archive: an index file of 6-byte entries (file size, first sector) and a data
 * file shared by all archives, in 520-byte sectors. A sector header holds the file id (2 bytes, or
 * 4 above 65535), the part number, the next sector and the archive id.
 */
public final class CacheSource {
    /**
     * Scratch space for one sector. medium, putMedium and checkHeader all work on it, so it must
     * only be used under the dataFile lock.
     */
    static byte[] sectorBuffer = new byte[520];
    final int archiveId;
    CachedFileStream dataFile;
    CachedFileStream indexFile;
    /**
     * Largest file size accepted: read treats a larger index entry as absent, and write rejects it
     * with an exception.
     */
    final int maxSize;

    public CacheSource(int archiveId, CachedFileStream dataFile, CachedFileStream indexFile, int maxSize) {
        this.archiveId = archiveId;
        this.dataFile = dataFile;
        this.indexFile = indexFile;
        this.maxSize = maxSize;
    }

    /**
     * Big-endian 3-byte unsigned value: bytes 01 02 03 give 66051.
     */
    static int medium(int offset) {
        return (sectorBuffer[offset] & 0xff) << 16 | (sectorBuffer[offset + 1] & 0xff) << 8 | sectorBuffer[offset + 2] & 0xff;
    }

    static void putMedium(int offset, int value) {
        sectorBuffer[offset] = (byte) (value >> 16);
        sectorBuffer[offset + 1] = (byte) (value >> 8);
        sectorBuffer[offset + 2] = (byte) value;
    }

    /**
     * Returns the stored file, or null when it is absent or its sector chain is broken.
     */
    public byte[] read(int id, int context) {
        synchronized (this.dataFile) {
            try {
                // The index must reach the end of this id's 6-byte entry; for example, id 10 needs
                // at least 66 bytes.
                if (this.indexFile.position(0) < (long) (id * 6 + 6)) {
                    return null;
                }

                this.indexFile.seek((long) (id * 6));
                this.indexFile.readFully(sectorBuffer, 0, 6, 0);
                int size = medium(0);
                int sector = medium(3);
                // Sector 0 never starts a file, and a first sector beyond the data file's sector
                // count is rejected.
                if (size < 0 || size > this.maxSize || sector <= 0 || (long) sector > this.dataFile.position(0) / 520L) {
                    return null;
                }

                byte[] data = new byte[size];
                // Ids above 65535 need a 4-byte id field. That makes the header 10 bytes, which
                // leaves 510 data bytes per sector instead of 512.
                int header = id > 65535 ? 10 : 8;
                for (int part = 0, done = 0; done < size; ++part) {
                    // A next pointer of 0 before all bytes are read means the chain ended early.
                    if (sector == 0) {
                        return null;
                    }

                    // A 1000-byte file with an 8-byte header takes 512 bytes from its first sector
                    // and 488 from its second.
                    int chunk = Math.min(size - done, 520 - header);
                    this.dataFile.seek((long) sector * 520L);
                    this.dataFile.readFully(sectorBuffer, 0, header + chunk, 0);
                    // The sector must carry this id, the expected part number and this archive's
                    // id. Its next pointer must also lie within the data file.
                    if (!this.checkHeader(id, part, header) || medium(header - 4) > this.dataFile.position(0) / 520L) {
                        return null;
                    }

                    sector = medium(header - 4);
                    System.arraycopy(sectorBuffer, header, data, done, chunk);
                    done += chunk;
                }

                return data;
            } catch (IOException e) {
                return null;
            }
        }
    }

    boolean checkHeader(int id, int part, int header) {
        // 10-byte headers hold a 4-byte id (byte 0 plus a medium), and 8-byte headers a 2-byte id.
        // The part number is 2 bytes at header-6, the next sector 3 bytes at header-4, and the
        // archive id is the last header byte.
        int storedId = header == 10 ? (sectorBuffer[0] & 0xff) << 24 | medium(1) : (sectorBuffer[0] & 0xff) << 8 | sectorBuffer[1] & 0xff;
        int storedPart = (sectorBuffer[header - 6] & 0xff) << 8 | sectorBuffer[header - 5] & 0xff;
        return storedId == id && storedPart == part && (sectorBuffer[header - 1] & 0xff) == this.archiveId;
    }

    /**
     * Writes the file over its old sectors where it has them, else appends it at the end.
     */
    public boolean write(int id, byte[] data, int length) {
        synchronized (this.dataFile) {
            if (length < 0 || length > this.maxSize) {
                throw new IllegalArgumentException();
            }

            // The overwrite pass returns false when the old entry or chain is unusable, and the
            // append pass then writes the whole file as a new chain.
            return this.write(id, data, length, true) || this.write(id, data, length, false);
        }
    }

    boolean write(int id, byte[] data, int length, boolean overwrite) {
        try {
            int sector;
            if (overwrite) {
                if (this.indexFile.position(0) < (long) (id * 6 + 6)) {
                    return false;
                }

                this.indexFile.seek((long) (id * 6));
                this.indexFile.readFully(sectorBuffer, 0, 6, 0);
                sector = medium(3);
                if (sector <= 0 || (long) sector > this.dataFile.position(0) / 520L) {
                    return false;
                }
            } else {
                // Appending starts at the first whole sector past the data file's end. A length of
                // 1040 gives (1040 + 519) / 520 = 2; sector 0 is never used.
                sector = (int) ((this.dataFile.position(0) + 519L) / 520L);
                if (sector == 0) {
                    sector = 1;
                }
            }

            // The index entry, holding the length and first sector, is written before any data.
            putMedium(0, length);
            putMedium(3, sector);
            this.indexFile.seek((long) (id * 6));
            this.indexFile.write(sectorBuffer, 0, 6, 0);
            int header = id > 65535 ? 10 : 8;
            for (int part = 0, done = 0; done < length; ++part) {
                int next = 0;
                // While overwriting, the old sector's header supplies where the chain continues.
                if (overwrite) {
                    this.dataFile.seek((long) sector * 520L);
                    try {
                        this.dataFile.readFully(sectorBuffer, 0, header, 0);
                    } catch (IOException e) {
                        // The old chain ends at the end of the file.
                        overwrite = false;
                    }

                    if (overwrite) {
                        if (!this.checkHeader(id, part, header)) {
                            return false;
                        }

                        next = medium(header - 4);
                        if ((long) next > this.dataFile.position(0) / 520L) {
                            return false;
                        }
                    }
                }

                // Without an old next sector, the chain grows at the end of the data file. If that
                // position is the sector being written, the one after it is taken instead.
                if (next == 0) {
                    overwrite = false;
                    next = (int) ((this.dataFile.position(0) + 519L) / 520L);
                    if (next == 0) {
                        ++next;
                    }

                    if (next == sector) {
                        ++next;
                    }
                }

                int chunk = Math.min(length - done, 520 - header);
                // The last chunk stores next 0, which ends the chain for read.
                if (chunk == length - done) {
                    next = 0;
                }

                if (header == 10) {
                    sectorBuffer[0] = (byte) (id >> 24);
                    putMedium(1, id);
                } else {
                    sectorBuffer[0] = (byte) (id >> 8);
                    sectorBuffer[1] = (byte) id;
                }

                sectorBuffer[header - 6] = (byte) (part >> 8);
                sectorBuffer[header - 5] = (byte) part;
                putMedium(header - 4, next);
                sectorBuffer[header - 1] = (byte) this.archiveId;
                // Each sector is written as its header followed by its chunk, starting at sector *
                // 520.
                this.dataFile.seek((long) sector * 520L);
                this.dataFile.write(sectorBuffer, 0, header, 0);
                this.dataFile.write(data, done, chunk, 0);
                done += chunk;
                sector = next;
            }

            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // No script op in 7500 to 7599 is handled here.
    static int runScriptOp(int opcode, ScriptContext context, boolean isPrimary, byte dummy) {
        return 2;
    }
}
