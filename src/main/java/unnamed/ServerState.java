package unnamed;

import java.util.zip.CRC32;

/**
 * Update-server state. Queued requests wait in urgentQueue, or in entries and normalQueue, until
 * DownloadManager.pumpDownloads sends them; sent ones wait in urgentRequests or normalRequests.
 */
public class ServerState {
    static StreamConnection connection;
    static String worldAddress;
    static long lastPollTime;
    static int idleTime = 0;
    /**
     * Eight bytes, reused for each response header.
     */
    static PacketBuffer headerBuffer = new PacketBuffer(8);
    static int blockOffset = 0;
    static byte xorKey = 0;
    static CRC32 crc = new CRC32();
    static int crcErrors = 0;
    static int ioErrors = 0;
    static NodeTable urgentQueue = new NodeTable(4096);
    static int urgentQueued = 0;
    /**
     * Only 32 buckets, unlike the 4096 of the other tables.
     */
    static NodeTable urgentRequests = new NodeTable(32);
    static int urgentInFlight = 0;
    static NodeTable entries = new NodeTable(4096);
    /**
     * A normal queued request sits both in entries and in this ring, which keeps the order they
     * were queued in.
     */
    static LinkedRing normalQueue = new LinkedRing();
    static int normalQueued = 0;
    static NodeTable normalRequests = new NodeTable(4096);
    static int normalInFlight = 0;
    /** Archives by id, so the master table (archive 255, group 255) can reach each of them. */
    static CacheGroupLoader[] archives = new CacheGroupLoader[256];
    static CacheGroupLoader mapArchive;
}
