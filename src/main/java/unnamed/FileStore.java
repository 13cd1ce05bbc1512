/*
 * Wraps a RandomAccessFile with a byte limit and its own record of the file position. The
 * constructor deletes a file already larger than the limit, opens it, rewrites its first byte in
 * place when the mode is not "r", and rewinds to 0. Writes that would pass the limit are not made;
 * one byte goes at the limit and EOFException is thrown. read, write and seek keep position in
 * step with the file pointer.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;
import java.util.Hashtable;

public final class FileStore {
    final long limit;
    RandomAccessFile file;
    long position;
    /** The cache directory and the files TextLayout.cacheFile has checked in it, by name. */
    static boolean initialized = false;
    static File directory;
    static Hashtable cachedFiles = new Hashtable(16);

    public final void write(byte[] data, int off, int len, int flags) throws IOException {
        // With limit 1000, position 990 and 20 bytes, 1010 > 1000, so the data is not written and
        // one byte goes at offset 1000.
        if (len + this.position > this.limit) {
            this.file.seek(this.limit);
            this.file.write(1);
            throw new EOFException();
        } else {
            this.file.write(data, off, len);
            this.position += len;
        }
    }

    public final void close(int flags) throws IOException {
        this.closeFile(false, (byte) 44);
    }

    public final void closeFile(boolean sync, byte flags) throws IOException {
        if (this.file != null) {
            // A failed sync is ignored so the file still gets closed.
            if (sync) {
                try {
                    this.file.getFD().sync();
                } catch (SyncFailedException ex) {
                }
            }
            this.file.close();
            // Clearing the handle makes later closes do nothing.
            this.file = null;
        }
    }


    public final int read(byte[] buf, int off, int len, int flags) throws IOException {
        int n = this.file.read(buf, off, len);
        // End of file returns -1 and leaves position unchanged.
        if (n > 0) {
            this.position += n;
        }
        return n;
    }

    @Override
    protected void finalize() throws Throwable {
        // A store still open when collected is closed here.
        if (this.file != null) {
            System.out.println("");
            this.close(128177224);
        }
    }

    public final long length(byte flags) throws IOException {
        return this.file.length();
    }


    final void seek(long offset) throws IOException {
        this.file.seek(offset);
        this.position = offset;
    }

    public FileStore(File path, String mode, long limit) throws IOException {
        // -1 means no limit.
        if (-1L == limit) {
            limit = Long.MAX_VALUE;
        }
        // An oversize file is deleted, so the store reopens it empty.
        if (path.length() > limit) {
            path.delete();
        }
        this.file = new RandomAccessFile(path, mode);
        this.limit = limit;
        this.position = 0L;
        int first = this.file.read();
        // The first byte is written back unchanged at offset 0 only for a non-empty file opened
        // for writing.
        if (first != -1 && !mode.equals("r")) {
            this.file.seek(0L);
            this.file.write(first);
        }
        // Rewinds so the file pointer matches position 0.
        this.file.seek(0L);
    }
}
