package unnamed;

public abstract class CacheRegistry {
    static CacheRegistry current;

    /**
     * Lists the archive under its id for the master table; when that table has already arrived,
     * the archive's reference table is requested at once.
     */
    static void register(CacheGroupLoader archive, int id, byte context) {
        if (Ports.referenceData != null) {
            Network.loadReferenceTable(archive, id, -2059005384);
        }

        // Stored either way, so lookups by id find it whether or not the table was requested now.
        ServerState.archives[id] = archive;
    }
}
