package unnamed;

public class CacheSetup {

    /**
     * Points the shared config archive slot at the given loader.
     */
    static void setup(CacheGroupLoader archive, byte context) {
        Archives.configs = archive;
    }
}
