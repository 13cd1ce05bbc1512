package unnamed;

/**
 * osName is empty when the property is unset, so tests on it fail instead of throwing.
 */
public class ClientEnvironment {

    /**
     * The operating system's name in lower case, e.g. "windows 10" or "mac os x".
     */
    static String osName = System.getProperty("os.name", "").toLowerCase();

    /**
     * The 512 x 512 image the minimap is drawn into.
     */
    static Sprite minimapSprite;
}
