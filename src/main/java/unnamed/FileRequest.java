package unnamed;

/**
 * A group requested from the update server; key is archive << 16 | group. While queued it sits in
 * a table by key and, for normal priority, in ServerState.normalQueue through its second links.
 */
public class FileRequest extends Definition {
    /**
     * All three fields are set by ErrorReporter.request when the request is queued.
     */
    CacheGroupLoader archive;
    int crc;
    byte padding;
}
