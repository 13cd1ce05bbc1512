package unnamed;

/**
 * Settings of the world the client runs against.
 */
public class ServerConfig {

    /**
     * Language id put into website links.
     */
    static int language;

    static Policy worldMode;

    static Policy pageSettings = Policy.DEFAULT;

    static InputSampler inputSampler;

    static NodeList nodes;
}
