package unnamed;

/**
 * Settings of the world the client runs against.
 */
public class ServerConfig {

    /**
     * Language id put into website links.
     */
    static int language;

    /**
     * The client's language (text tables, name sorting, world button).
     */
    static Policy worldMode = Policy.DEFAULT;

    /**
     * Neither is assigned in this class; both read null until set.
     */
    static InputSampler inputSampler;

    static NodeList nodes;
}
