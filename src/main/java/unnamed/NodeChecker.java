package unnamed;

public class NodeChecker {

    // Small font: hitsplats and item stack sizes.
    static ClippedSprite hitSprite;
}
