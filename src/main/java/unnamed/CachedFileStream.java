/*
 * Gives random-access reads and writes over a FileStore through one read cache and one write
 * buffer. Reads take bytes from the pending write buffer, then the read cache, then the store.
 * Writes collect in writeBuf while they stay contiguous and are flushed when a write jumps away,
 * overflows the buffer or close runs. Each flush or direct write also copies its bytes into any
 * overlapping part of the read cache, so cached reads see new data. storePos tracks the store's
 * file pointer to skip needless seeks and is set to -1 after an IOException to force a seek next
 * time.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public class CachedFileStream {
    /**
     * Logical offset of the next read or write; seek lets it pass the end of the file.
     */
    long position;
    byte[] readBuf;
    byte[] writeBuf;
    /**
     * File offset of readBuf[0]; cacheLen bytes from there are valid.
     */
    long cacheStart = -1L;
    int cacheLen;
    /**
     * Where the store's file pointer is believed to be; any mismatch with a wanted offset costs a
     * seek.
     */
    long storePos;
    /**
     * Logical length, counting bytes still held in writeBuf.
     */
    long size;
    /**
     * Length of the data that has reached the store.
     */
    long length;
    /**
     * File offset of writeBuf[0], or -1 when no write is pending.
     */
    long writeStart = -1L;
    int writeLen = 0;
    FileStore store;

    public void close(int flags) throws IOException {
        // Pending writes go to the store before it is closed, or they would be lost.
        this.flushWrite(-359940628);
        this.store.close(287142970);
    }

    public void seek(long offset) throws IOException {
        // Offsets past the end are accepted; only negative ones are rejected.
        if (offset < 0L) {
            throw new IOException("");
        } else {
            this.position = offset;
        }
    }

    public long position(int flags) {
        // Returns the logical length, not the cursor.
        return this.size;
    }


    public void read(byte[] dest, short flags) throws IOException {
        this.readFully(dest, 0, dest.length, -471370428);
    }

    public void readFully(byte[] dest, int destOff, int length, int flags) throws IOException {
        try {
            if (length + destOff > dest.length) {
                // The exception value is how many bytes the request overruns dest.
                throw new ArrayIndexOutOfBoundsException(destOff + length - dest.length);
            }
            // Fast path: a request wholly inside the pending write buffer is served from it
            // without touching the store.
            if (this.writeStart != -1L && this.position >= this.writeStart && length + this.position <= this.writeStart + (long) this.writeLen) {
                System.arraycopy(this.writeBuf, (int) (this.position - this.writeStart), dest, destOff, length);
                this.position += (long) length;
                return;
            } else {
                // The original start, offset and length are kept for the overlap pass with the
                // write buffer at the end.
                long requestStart = this.position;
                int requestOff = destOff;
                int remaining = length;
                // A cached prefix is copied first. With cacheStart 100, cacheLen 50, position 120
                // and length 40, avail is 30, so 30 bytes are copied, position becomes 150 and 10
                // bytes remain.
                if (this.position >= this.cacheStart && this.position < this.cacheStart + (long) this.cacheLen) {
                    int avail = (int) ((long) this.cacheLen - (this.position - this.cacheStart));
                    if (avail > length) {
                        avail = length;
                    }
                    System.arraycopy(this.readBuf, (int) (this.position - this.cacheStart), dest, destOff, avail);
                    this.position += (long) avail;
                    destOff += avail;
                    length -= avail;
                }
                // A remainder longer than readBuf bypasses the cache and reads straight into dest,
                // leaving the cache as it was.
                if (length > this.readBuf.length) {
                    this.store.seek(this.position);
                    this.storePos = this.position;
                    while (length > 0) {
                        int n = this.store.read(dest, destOff, length, -8663212);
                        // End of file stops the loop; any unread remainder makes the method throw
                        // EOFException.
                        if (n == -1) {
                            break;
                        }
                        this.storePos += (long) n;
                        this.position += (long) n;
                        destOff += n;
                        length -= n;
                    }
                } else if (length > 0) {
                    // A shorter remainder refills the cache at position; near the end of the file
                    // cacheLen may be smaller than the request.
                    this.fillBuffer((short) 180);
                    int avail = length;
                    if (avail > this.cacheLen) {
                        avail = this.cacheLen;
                    }
                    System.arraycopy(this.readBuf, 0, dest, destOff, avail);
                    destOff += avail;
                    length -= avail;
                    this.position += (long) avail;
                }
                // The store lacks bytes still in writeBuf, so they must override what was read.
                if (this.writeStart != -1L) {
                    // When the pending write starts past where the file data ran out, the gap
                    // reads as zeros. With position 150, writeStart 160, length 30 and destOff 10,
                    // gap is 20, so dest[10..19] become 0, length drops to 20 and position to 160.
                    if (this.writeStart > this.position && length > 0) {
                        int gap = destOff + (int) (this.writeStart - this.position);
                        if (gap > length + destOff) {
                            gap = destOff + length;
                        }
                        while (destOff < gap) {
                            dest[destOff++] = 0;
                            --length;
                            ++this.position;
                        }
                    }
                    long overlapStart = -1L;
                    long overlapEnd = -1L;
                    // overlapStart is the later of the request start and the write start, and
                    // overlapEnd the earlier of the two ends. For request 100..140 and write
                    // 120..130, 10 bytes go to dest at requestOff + 20.
                    if (this.writeStart >= requestStart && this.writeStart < requestStart + (long) remaining) {
                        overlapStart = this.writeStart;
                    } else if (requestStart >= this.writeStart && requestStart < this.writeStart + (long) this.writeLen) {
                        overlapStart = requestStart;
                    }
                    if ((long) this.writeLen + this.writeStart > requestStart && this.writeStart + (long) this.writeLen <= requestStart + (long) remaining) {
                        overlapEnd = this.writeStart + (long) this.writeLen;
                    } else if ((long) remaining + requestStart > this.writeStart && requestStart + (long) remaining <= this.writeStart + (long) this.writeLen) {
                        overlapEnd = requestStart + (long) remaining;
                    }
                    if (overlapStart > -1L && overlapEnd > overlapStart) {
                        System.arraycopy(this.writeBuf, (int) (overlapStart - this.writeStart), dest, requestOff + (int) (overlapStart - requestStart), (int) (overlapEnd - overlapStart));
                        // Overlapping bytes past the point where store reading stopped count as
                        // read, so position and the remainder move past them.
                        if (overlapEnd > this.position) {
                            length = (int) ((long) length - (overlapEnd - this.position));
                            this.position = overlapEnd;
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // The store's pointer is unknown after a failed call, and -1 never matches a real
            // offset, so the next access seeks.
            this.storePos = -1L;
            throw ex;
        }
        // Bytes copied before the shortfall have already advanced position.
        if (length > 0) {
            throw new EOFException();
        }
    }

    /**
     * Refills readBuf from position until it is full or the file ends. cacheLen is cleared first,
     * so a failing seek leaves an empty cache. Each read asks for at most 200000000 bytes.
     */
    void fillBuffer(short flags) throws IOException {
        this.cacheLen = 0;
        if (this.storePos != this.position) {
            this.store.seek(this.position);
            this.storePos = this.position;
        }
        this.cacheStart = this.position;
        while (this.cacheLen < this.readBuf.length) {
            int chunk = this.readBuf.length - this.cacheLen;
            if (chunk > 200000000) {
                chunk = 200000000;
            }
            int n = this.store.read(this.readBuf, this.cacheLen, chunk, 1538432218);
            if (n == -1) {
                break;
            }
            this.storePos += (long) n;
            this.cacheLen += n;
        }
    }


    public void write(byte[] src, int srcOff, int length, int flags) throws IOException {
        try {
            if (length + this.position > this.size) {
                // size grows to cover the write before any byte reaches the store.
                this.size = length + this.position;
            }
            // A write starting before the pending buffer, or past its end with a gap, flushes it
            // first. Appending exactly at its end or overwriting inside it keeps it.
            if (-1L != this.writeStart && (this.position < this.writeStart || this.position > this.writeStart + (long) this.writeLen)) {
                this.flushWrite(-404478154);
            }
            // Overflow fills the rest of writeBuf and flushes it. With a 100-byte buffer,
            // writeStart 0, position 80 and length 50: 20 bytes are copied, position reaches 100,
            // 30 remain, and the flush leaves writeStart at -1.
            if (this.writeStart != -1L && length + this.position > this.writeStart + (long) this.writeBuf.length) {
                int n = (int) ((long) this.writeBuf.length - (this.position - this.writeStart));
                System.arraycopy(src, srcOff, this.writeBuf, (int) (this.position - this.writeStart), n);
                this.position += (long) n;
                srcOff += n;
                length -= n;
                this.writeLen = this.writeBuf.length;
                this.flushWrite(1456377606);
            }
            // A write larger than writeBuf goes straight to the store instead of being buffered.
            if (length > this.writeBuf.length) {
                if (this.storePos != this.position) {
                    this.store.seek(this.position);
                    this.storePos = this.position;
                }
                this.store.write(src, srcOff, length, -1938292112);
                this.storePos += (long) length;
                if (this.storePos > this.length) {
                    this.length = this.storePos;
                }
                long overlapStart = -1L;
                long overlapEnd = -1L;
                // The new bytes are copied into any overlapping part of the read cache so later
                // cached reads see them.
                if (this.position >= this.cacheStart && this.position < this.cacheStart + (long) this.cacheLen) {
                    overlapStart = this.position;
                } else if (this.cacheStart >= this.position && this.cacheStart < this.position + (long) length) {
                    overlapStart = this.cacheStart;
                }
                if (length + this.position > this.cacheStart && length + this.position <= this.cacheStart + (long) this.cacheLen) {
                    overlapEnd = this.position + (long) length;
                } else if ((long) this.cacheLen + this.cacheStart > this.position && this.cacheStart + (long) this.cacheLen <= this.position + (long) length) {
                    overlapEnd = this.cacheStart + (long) this.cacheLen;
                }
                if (overlapStart > -1L && overlapEnd > overlapStart) {
                    System.arraycopy(src, (int) ((long) srcOff + (overlapStart - this.position)), this.readBuf, (int) (overlapStart - this.cacheStart), (int) (overlapEnd - overlapStart));
                }
                this.position += (long) length;
                return;
            }
            // A zero or negative length starts no buffer.
            if (length <= 0) {
                return;
            }
            if (-1L == this.writeStart) {
                // A new pending buffer starts at the current position.
                this.writeStart = this.position;
            }
            System.arraycopy(src, srcOff, this.writeBuf, (int) (this.position - this.writeStart), length);
            this.position += (long) length;
            // writeLen only grows; overwriting inside the buffer keeps its length.
            if (this.position - this.writeStart > (long) this.writeLen) {
                this.writeLen = (int) (this.position - this.writeStart);
            }
        } catch (IOException ex) {
            this.storePos = -1L;
            throw ex;
        }
    }

    /**
     * Writes the pending buffer at writeStart, raises length if the file grew, copies the
     * overlapping bytes into the read cache, then marks no write pending. It does nothing when no
     * write is pending.
     */
    void flushWrite(int flags) throws IOException {
        if (-1L != this.writeStart) {
            if (this.storePos != this.writeStart) {
                this.store.seek(this.writeStart);
                this.storePos = this.writeStart;
            }
            this.store.write(this.writeBuf, 0, this.writeLen, -283228197);
            this.storePos += (long) this.writeLen;
            if (this.storePos > this.length) {
                this.length = this.storePos;
            }
            long overlapStart = -1L;
            long overlapEnd = -1L;
            if (this.writeStart >= this.cacheStart && this.writeStart < (long) this.cacheLen + this.cacheStart) {
                overlapStart = this.writeStart;
            } else if (this.cacheStart >= this.writeStart && this.cacheStart < this.writeStart + (long) this.writeLen) {
                overlapStart = this.cacheStart;
            }
            if ((long) this.writeLen + this.writeStart > this.cacheStart && (long) this.writeLen + this.writeStart <= (long) this.cacheLen + this.cacheStart) {
                overlapEnd = this.writeStart + (long) this.writeLen;
            } else if ((long) this.cacheLen + this.cacheStart > this.writeStart && (long) this.cacheLen + this.cacheStart <= this.writeStart + (long) this.writeLen) {
                overlapEnd = this.cacheLen + this.cacheStart;
            }
            if (overlapStart > -1L && overlapEnd > overlapStart) {
                System.arraycopy(this.writeBuf, (int) (overlapStart - this.writeStart), this.readBuf, (int) (overlapStart - this.cacheStart), (int) (overlapEnd - overlapStart));
            }
            this.writeStart = -1L;
            this.writeLen = 0;
        }
    }

    public CachedFileStream(FileStore fs, int readBuf, int writeBuf) throws IOException {
        this.store = fs;
        // Both lengths start from the file's current size, and the cursor from offset 0.
        this.size = this.length = fs.length((byte) -32);
        this.readBuf = new byte[readBuf];
        this.writeBuf = new byte[writeBuf];
        this.position = 0L;
    }
}
