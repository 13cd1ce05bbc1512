package unnamed;

/**
 * Where the client keeps its files: the preferences file and the client-variable store are named
 * after location.
 */
public class StorageConfig {

    /**
     * The one instance, with its location fixed when the class loads.
     */
    static StorageConfig current = new StorageConfig("preferences");

    final String location;

    StorageConfig(String location) {
        this.location = location;
    }
}
