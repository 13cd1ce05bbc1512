package unnamed;

public class ClientSettings {
    /**
     * Hitpoint values in NPC updates carry a third byte.
     */
    static boolean extendedIds;
}
