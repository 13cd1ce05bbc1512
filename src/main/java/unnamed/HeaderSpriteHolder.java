package unnamed;

public class HeaderSpriteHolder {

    // Bold font: overhead text and the world map.
    static ClippedSprite headerSprite;
}
