package unnamed;

public class Global {

    // Map scene icons.
    static ValueTable[] tables;
    static CacheArchive archive;
    static int fileCount;
}
