package unnamed;

public class NodeChecker {

    // Small font: hitsplats and item stack sizes.
    static ClippedSprite hitSprite;

    /**
     * Whether an action on a component with a content type still goes to the server: the scene,
     * minimap and world-map components (1337, 1338, 1400) take their clicks in the client.
     */
    static boolean check(ScriptState component, int dummy) {
        // Every other value, 0 included, gives true.
        return component.positionType != 1337 && component.positionType != 1338 && component.positionType != 1400;
    }
}
